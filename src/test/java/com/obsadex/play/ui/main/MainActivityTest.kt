/*
 * Checks MainActivity's entry points against the local backend. On the first SplashActivity, the
 * agreement dialog is shown and nothing starts until it is accepted. Accepting stores
 * has_show_agreement and goes to MainActivity. A second SplashActivity in the same test goes
 * straight to main with no new dialog. The other test sends MainActivity to the background and
 * back, and expects FrontActivity, which finishes as soon as it is set up.
 */
package com.obsadex.play.ui.main

import android.os.Looper
import android.view.View
import com.jallenia.base.util.MMKVUtil
import com.obsadex.play.Activities
import com.obsadex.play.TestBackend
import com.obsadex.play.ui.splash.FrontActivity
import com.obsadex.play.ui.splash.SplashActivity
import com.whct.music.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val activities = Activities()

    @Before
    fun backend() {
        TestBackend.start()
    }

    @Test
    fun theFirstLaunchAsksForTheAgreementAndTheNextOneGoesStraightToMain() {
        val splash = activities.open(SplashActivity::class.java).get()
        // Nothing starts before the agreement is accepted.
        assertNull(shadowOf(splash).nextStartedActivity)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
        assertEquals(true, MMKVUtil.get("has_show_agreement", false))

        val again = activities.open(SplashActivity::class.java).get()
        // The shown dialogs still number one, so the second launch showed no agreement.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
    }

    @Test
    fun returningToTheForegroundShowsTheHotLaunchSplashWhichClosesAtOnce() {
        val main = activities.open(MainActivity::class.java)
        // Pause and stop put main in the background, and a second of looper time passes before
        // start and resume bring it back.
        main.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.start().resume()

        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(FrontActivity::class.java.name, next.component?.className)
        val front = activities.open(FrontActivity::class.java, next).get()
        // FrontActivity is already finishing after setup, so it closes without any input.
        assertTrue(front.isFinishing)
    }
}
