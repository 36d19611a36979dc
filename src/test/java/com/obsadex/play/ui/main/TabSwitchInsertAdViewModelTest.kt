/*
 * Checks the per-tab ad flags: they start enabled, one can be switched off, and when the process
 * lifecycle reaches RESUMED they are rebuilt from the selected tab, so tab 1 is enabled again
 * while the selected tab 2 is off.
 */
package com.obsadex.play.ui.main

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TabSwitchInsertAdViewModelTest {
    @Test
    fun flagsResetToTheSelectedTabWhenTheProcessResumes() {
        val viewModel = TabSwitchInsertAdViewModel()
        assertTrue(viewModel.isTabAdEnabled(3))
        viewModel.setTabAdEnabled(1, false)
        assertFalse(viewModel.isTabAdEnabled(1))

        viewModel.setSelectedTab(2)
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.RESUMED
        // Idling the main looper delivers the lifecycle change before the checks run.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(viewModel.isTabAdEnabled(1))
        assertFalse(viewModel.isTabAdEnabled(2))
    }
}
