/*
 * Tests the timer screen's list of rows. A tap on a row sets or cancels the shared player's sleep
 * timer, saves the row index under KEY_SET_POSITION in MMKV and shows a toast. With no song
 * playing, the tap only shows a toast. Row 7 opens a picker dialog, and the options2 wheel
 * supplies the minutes.
 */
package com.obsadex.play.ui.timer

import android.view.View
import android.widget.NumberPicker
import androidx.recyclerview.widget.RecyclerView
import com.jallenia.base.util.MMKVUtil
import com.obsadex.play.Activities
import com.obsadex.play.latestToast
import com.obsadex.play.ui.play.backendSongs
import com.obsadex.play.ui.play.idle
import com.obsadex.play.ui.play.play
import com.obsadex.play.ui.play.player
import com.obsadex.play.ui.play.tapRow
import com.whct.music.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TimerActivityTest {
    @get:Rule
    val activities = Activities()

    private fun open(): RecyclerView {
        val activity = activities.open(TimerActivity::class.java).get()
        idle()
        return activity.findViewById(R.id.recycler_view)
    }

    /**
     * Reads 0 when nothing has been saved, which is also the value saved for the off row.
     */
    private fun savedRow() = MMKVUtil.get("KEY_SET_POSITION", 0) as Int

    @Test
    fun withNothingPlayingNoTimerIsSet() {
        // A view model without a playlist, so no song is playing when the row is tapped.
        val player = player()
        open().tapRow(1)
        assertEquals("当前没有播放歌曲", latestToast())
        assertEquals("00:00", player.textSleepTimerProgress.value)
        assertEquals(0, savedRow())
    }

    @Test
    fun aRowSetsTheSleepTimerAndOffCancelsIt() {
        val player = play(backendSongs())
        val rows = open()
        rows.tapRow(1)
        assertEquals("10:00", player.textSleepTimerProgress.value)
        assertEquals(1, savedRow())
        assertEquals("设置成功，将于10分钟后自动关闭", latestToast())

        // Lets the first toast and timer update settle before the second tap.
        idle(600)
        rows.tapRow(0)
        assertEquals(0, player.sleepTimerProgress.value)
        assertEquals(0, savedRow())
        assertEquals("设置成功，已经关闭定时", latestToast())
    }

    @Test
    fun theCustomPickerIgnoresZeroHoursZeroMinutes() {
        val player = play(backendSongs())
        val rows = open()
        // Sets only the options2 wheel, leaving the other wheel as the dialog opens it, then
        // confirms.
        fun pick(minutes: Int) {
            rows.tapRow(7)
            val picker = ShadowDialog.getLatestDialog()
            picker.findViewById<NumberPicker>(R.id.options2).value = minutes
            picker.findViewById<View>(R.id.must_confirm_any).performClick()
            idle(600)
        }
        // A zero pick changes nothing: the timer stays at 00:00, no toast appears and the saved
        // row stays 0. A 5 pick later gives 05:00 and saves row 7.
        pick(0)
        assertEquals("00:00", player.textSleepTimerProgress.value)
        assertNull(latestToast())
        assertEquals(0, savedRow())

        pick(5)
        assertEquals("05:00", player.textSleepTimerProgress.value)
        assertEquals(7, savedRow())
        assertEquals("设置成功，将于5分钟后自动关闭", latestToast())
    }
}
