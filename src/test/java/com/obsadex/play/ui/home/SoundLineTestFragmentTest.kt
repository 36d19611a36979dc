/*
 * Walks the voice test tab of MainActivity with the record permission granted. The steps are
 * start, a recording stopped too early, a recording long enough on the wall clock, the progress
 * panel, the result after six seconds of looper time, then restart back to the start panel. The
 * result is checked only against the six voices it may name, since the test does not fix which one
 * comes out.
 */
package com.obsadex.play.ui.home

import android.Manifest
import android.os.Looper
import android.view.View
import com.obsadex.play.Activities
import com.obsadex.play.TestBackend
import com.obsadex.play.latestToast
import com.obsadex.play.ui.main.MainActivity
import com.obsadex.play.ui.main.openTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SoundLineTestFragmentTest {
    @get:Rule
    val activities = Activities()

    @Test
    fun voiceTestGoesFromStartThroughARecordingToAResultAndBack() {
        TestBackend.start()
        // The permission is granted before the tab opens, so the record button finds it already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val main = activities.open(MainActivity::class.java).get()
        val looper = shadowOf(Looper.getMainLooper())
        with(main.openTab<SoundLineTestFragment>().mDataBinding) {
            btnStartSoundTest.performClick()
            btnStartRecord.performClick()
            // Stopping right after starting is too short: a toast is shown and the record panel
            // stays visible.
            btnStopRecord.performClick()
            assertEquals("录音时间过短，请继续录音", latestToast())
            assertEquals(View.VISIBLE, llSoundRecord.visibility)

            // The recording is timed on the wall clock.
            Thread.sleep(5000)
            // Five seconds of real sleep count toward the recording length; the second of looper
            // time then runs the timers the recorder posted.
            looper.idleFor(Duration.ofSeconds(1))
            btnStopRecord.performClick()
            assertEquals(View.VISIBLE, llSoundTestProgress.visibility)
            // Six seconds of looper time move the progress panel to the result panel.
            looper.idleFor(Duration.ofSeconds(6))
            assertEquals(View.VISIBLE, llSoundTestResult.visibility)
            val voice = tvResult.text.toString().removePrefix("你是：")
            assertTrue(voice, voice in listOf("少女音", "御姐音", "萝莉音", "青年音", "正太音", "少年音"))
            // The ratio text names the same voice after "% ", so both views come from one result.
            assertTrue(tvSoundLineRatio.text.contains("% $voice"))
            assertNotNull(ivSoundLine.drawable)

            btnRestartTest.performClick()
            assertEquals(View.VISIBLE, llStartSoundTest.visibility)
            assertEquals(View.GONE, llSoundTestResult.visibility)
        }
    }
}
