/*
 * Keeps a per-tab on/off flag for tab-switch ads, defaulting to enabled. Each time the app process
 * reaches RESUMED, every flag is cleared and only the currently selected tab is marked disabled,
 * so callers must keep setSelectedTab current.
 */
package com.obsadex.play.ui.main

import android.util.SparseBooleanArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TabSwitchInsertAdViewModel : ViewModel() {
    /**
     * The 4 is only a capacity hint; a tab never put reads as true through isTabAdEnabled.
     */
    private val tabAdFlags = SparseBooleanArray(4)
    private var selectedTab = 0

    init {
        viewModelScope.launch {
            // Collection runs until the ViewModel is cleared, and every return to RESUMED triggers
            // a reset.
            ProcessLifecycleOwner.get().lifecycle.currentStateFlow.collectLatest { state ->
                if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                    resetTabState()
                }
            }
        }
    }

    fun setSelectedTab(tab: Int) {
        selectedTab = tab
    }

    fun isTabAdEnabled(tab: Int): Boolean = tabAdFlags.get(tab, true)

    fun setTabAdEnabled(tab: Int, enabled: Boolean) {
        tabAdFlags.put(tab, enabled)
    }

    private fun resetTabState() {
        tabAdFlags.clear()
        // A negative tab skips marking, leaving all tabs enabled. With selectedTab 2, after a
        // resume tab 2 reads false and the rest read true.
        if (selectedTab >= 0) {
            tabAdFlags.put(selectedTab, false)
        }
    }
}
