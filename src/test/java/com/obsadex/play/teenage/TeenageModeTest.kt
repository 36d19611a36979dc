/*
 * Tests the teenage lock on a clock the tests control. TeenageLockController.now returns a clone
 * of a Calendar that each test sets. Looper idleFor advances the timers the app has posted. With a
 * password set and the mode on, opening an activity starts the lock's checks. The lock screen is
 * found through the application's next started intent and is opened through the Activities rule,
 * so it is closed after the test.
 */
package com.obsadex.play.teenage

import android.os.Looper
import com.obsadex.play.Activities
import com.obsadex.play.latestToast
import com.obsadex.play.ui.mine.activity.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

/** The teenage lock: the day's 40 minutes and the night window. */
@RunWith(RobolectricTestRunner::class)
class TeenageModeTest {
    @get:Rule
    val activities = Activities()

    /**
     * One Calendar per test instance. noon sets hour 12 so the first test starts outside the night
     * window, and cloning it in now keeps callers from changing the test's clock.
     */
    private val clock = Calendar.getInstance()

    @Before
    fun noon() {
        clock.set(Calendar.HOUR_OF_DAY, 12)
        TeenageLockController.now = { clock.clone() as Calendar }
    }

    /**
     * Asserts the next start is the lock screen before opening it, so a missing start or a
     * different activity fails here.
     */
    private fun lockScreen(): TeenageLockScreenActivity {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TeenageLockScreenActivity::class.java.name, intent.component?.className)
        return activities.open(TeenageLockScreenActivity::class.java, intent).get()
    }

    /**
     * 1234 is the password the lock screen later accepts.
     */
    private fun lockOn() {
        TeenageModeManager.setPassword("1234")
        TeenageModeManager.setEnabled(true)
    }

    @Test
    fun afterFortyMinutesTheLockScreenShowsAndOnlyThePasswordLeavesIt() {
        lockOn()
        activities.open(AboutActivity::class.java)
        // 39 minutes of looper time start nothing; one more minute, 40 in all, starts the lock
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(39))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))

        val lock = lockScreen()
        assertTrue(lock.mDataBinding.mustDescTv.text.contains("40分钟"))
        // Neither back nor a wrong password finishes the lock screen. Setting the right text
        // finishes it with no confirm click, so the check runs on the text change.
        lock.onBackPressed()
        assertFalse(lock.isFinishing)
        lock.mDataBinding.mustInputEt.setText("0000")
        assertFalse(lock.isFinishing)
        lock.mDataBinding.mustInputEt.setText("1234")
        assertTrue(lock.isFinishing)
    }

    @Test
    fun theNightWindowLocksAndItsEndLiftsTheLock() {
        lockOn()
        // Hour 23 is inside the night window, so opening an activity locks at once without any
        // waiting.
        clock.set(Calendar.HOUR_OF_DAY, 23)
        activities.open(AboutActivity::class.java)
        val lock = lockScreen()
        assertTrue(lock.mDataBinding.mustDescTv.text.startsWith("您现在正在禁止使用时间段内"))

        // Adding 8 hours to 23:00 gives 07:00, outside the window. One minute of looper time lets
        // the lock check again, finish and show its toast.
        clock.add(Calendar.HOUR_OF_DAY, 8)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertTrue(lock.isFinishing)
        assertEquals("已离开禁止使用时间段", latestToast())
    }
}
