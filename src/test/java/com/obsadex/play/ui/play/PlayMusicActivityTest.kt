/*
 * Robolectric tests of the player page. Before each test, three songs from the test backend go
 * into the shared player, and each test opens PlayMusicActivity on the first of them. The tests
 * work the page's buttons, seek bar, tabs and dialogs, then check the player view model, the
 * views, the toasts and the stores. Feature flags go into LocaleUtil.flagsOn before the page
 * starts and are cleared after each test. Time moves only when idle advances the paused main
 * looper, so progress checks count fake-clock milliseconds, while store reads block on
 * Dispatchers.IO.
 */
package com.obsadex.play.ui.play

import android.content.Intent
import android.os.Environment
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obsadex.play.Activities
import com.obsadex.play.awaitMain
import com.obsadex.play.RefreshReads
import com.obsadex.play.latestToast
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.fragment.LyricFragment
import com.obsadex.play.ui.play.fragment.MusicFragment
import com.whct.music.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import snow.player.PlayMode
import snow.player.PlaybackState
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import unnamed.LocaleUtil
import unnamed.LyricsView
import unnamed.MusicCollectionRepository
import unnamed.SheetRepository
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlayMusicActivityTest {
    @get:Rule
    val activities = Activities()

    /**
     * Three songs with the default backendSongs(); songs[0] is the song every opened page shows.
     */
    private lateinit var songs: List<MusicItem>
    private lateinit var player: PlayerViewModel

    @Before
    fun playTheBackendsSongs() {
        songs = backendSongs()
        // play() hands over the playlist at position 0 and idles once, so songs[0] is already
        // current before any page opens.
        player = play(songs)
    }

    @After
    fun readTheSettingsAgain() {
        // flagsOn lives on LocaleUtil rather than on the test instance, so it carries into the
        // next test unless it is set back to null.
        LocaleUtil.flagsOn = null
    }

    /** Opens the player page on the playing song, as the list screens do. */
    private fun open(vararg flags: String): PlayMusicActivity {
        // Set before the activity starts, so the page's creation already sees these flags.
        LocaleUtil.flagsOn = flags.toSet()
        // The ID extra carries the music id the page looks up, which is always songs[0] here.
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayMusicActivity::class.java).putExtra("ID", songs[0].musicId)
        val activity = activities.open(PlayMusicActivity::class.java, intent).get()
        // The page asks the liked list about the song twice (its id, then its item).
        awaitMain { activity.mViewModel.collectState().value != null }
        // idle only runs the main looper, so this real-time sleep gives work on other threads a
        // chance to finish and post before idle runs what they posted.
        Thread.sleep(200)
        idle()
        return activity
    }

    private fun PlayMusicActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Drags the progress bar to [seconds], as a finger does. */
    private fun PlayMusicActivity.drag(seconds: Int) {
        val bar = mDataBinding.sbProgress
        // The shadow exposes the listener the page registered, so the drag calls it directly
        // instead of going through touch events.
        val listener = shadowOf(bar).onSeekBarChangeListener
        listener.onStartTrackingTouch(bar)
        bar.progress = seconds
        // Start, change and stop arrive in the order a finger produces them, so any handling tied
        // to the end of a drag sees the new progress.
        listener.onStopTrackingTouch(bar)
        idle()
    }

    @Test
    fun showsThePlayingSongAndMovesThroughThePlaylist() {
        val activity = open()
        assertEquals("晨光", activity.text(R.id.tv_title))
        assertEquals("林小满", activity.text(R.id.tvArtist))

        // Next and then previous must land back on songs[0], which shows the page follows the
        // player's current item in both directions.
        activity.findViewById<View>(R.id.iv_next).performClick()
        idle()
        assertEquals(songs[1].title, activity.text(R.id.tv_title))
        assertEquals(songs[1].artist, activity.text(R.id.tvArtist))
        activity.findViewById<View>(R.id.iv_previous).performClick()
        idle()
        assertEquals(songs[0].title, activity.text(R.id.tv_title))
    }

    @Test
    fun playPauseTogglesThePlayerAndItsIcon() {
        val activity = open()
        val play = activity.mDataBinding.ivPlay
        // The page opens while the song is playing, so the button shows the pause icon; once
        // paused, it shows the play icon.
        assertEquals(R.drawable.icon_pause, play.iconRes())

        play.performClick()
        // The time text is read right after the tap; after 3000 ms of fake clock it must not have
        // moved while paused.
        val pausedAt = activity.text(R.id.tv_current_time)
        idle(3000)
        assertEquals(PlaybackState.PAUSED, player.playbackState.value)
        assertEquals(R.drawable.icon_play, play.iconRes())
        assertEquals(pausedAt, activity.text(R.id.tv_current_time))

        val position = player.playProgress.value!!
        play.performClick()
        idle(3000)
        assertEquals(R.drawable.icon_pause, play.iconRes())
        // Progress counts seconds: if playback resumes at position p, then 3000 ms later it reads
        // p + 3, so 12 becomes 15.
        assertEquals(position + 3, player.playProgress.value)
    }

    @Test
    fun draggingTheProgressBarSeeks() {
        val activity = open()
        assertEquals(215, activity.mDataBinding.sbProgress.max)
        activity.drag(60)
        assertEquals("01:00", activity.text(R.id.tv_current_time))
        // Dragging to 60 shows 01:00 at once, and 2000 ms of playback later the bar reads 62,
        // which proves the seek reached the player.
        idle(2000)
        assertEquals(62, activity.mDataBinding.sbProgress.progress)
    }

    @Test
    fun likingStoresTheSongAndUnlikingRemovesIt() {
        val activity = open()
        val like = activity.findViewById<View>(R.id.iv_love)
        // A song counts as liked when the collection store finds a row for its music id; the read
        // blocks on Dispatchers.IO.
        fun liked() = runBlocking(Dispatchers.IO) { MusicCollectionRepository.findByMusicId(songs[0].musicId) } != null

        val refreshes = RefreshReads { liked() }
        like.performClick()
        // The like's refresh is read before the second tap, which would otherwise remove the song first.
        awaitMain { liked() && refreshes.reads.size == 1 }
        // The like view's selected state follows the stored like.
        assertTrue(like.isSelected)
        like.performClick()
        awaitMain { !liked() }
        // Lists reload on the refresh event, after the store has changed.
        awaitMain { refreshes.reads.size == 2 }
        // Exactly two reads arrive, in tap order: true after the like, then false after the
        // unlike.
        assertEquals(listOf(true, false), refreshes.reads)
        refreshes.stop()
    }

    @Test
    fun theSongPageOfModeHLikesTheSongAndLeavingBeforeTheStoreAnswersIsSafe() {
        // This test opens the page itself rather than through open(), keeping the controller so
        // that it can destroy the page right after the tap.
        LocaleUtil.flagsOn = setOf("isModeH")
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayMusicActivity::class.java).putExtra("ID", songs[0].musicId)
        val page = activities.open(PlayMusicActivity::class.java, intent)
        idle(600)
        // In mode H the like button is iv_like inside the MusicFragment; single() fails if there
        // is no such fragment or more than one.
        val like = page.get().supportFragmentManager.fragments.filterIsInstance<MusicFragment>().single().requireView().findViewById<View>(R.id.iv_like)
        val refreshes = RefreshReads { runBlocking(Dispatchers.IO) { MusicCollectionRepository.findByMusicId(songs[1].musicId) } != null }

        // Skipping first makes songs[1] current, so the tap likes songs[1], the song the refresh
        // block checks.
        player.skipToNext()
        like.performClick()
        // The page is torn down straight after the tap, before the store has answered, yet the
        // like must still be stored.
        page.pause().stop().destroy()
        awaitMain { refreshes.reads.isNotEmpty() }
        // The extra 600 ms after the first read gives any second refresh time to arrive, so the
        // single-entry check would catch it.
        idle(600)
        assertEquals(listOf(true), refreshes.reads)
        refreshes.stop()
    }

    @Test
    fun theModeButtonCyclesListLoopSingleAndShuffleAndTheListButtonOpensThePlaylist() {
        val activity = open("isSheetSkin")
        val mode = activity.findViewById<ImageView>(R.id.iv_type)
        // Each triple is what one more tap must produce: the mode, its toast and its icon. The
        // three taps walk through LOOP, SHUFFLE and then PLAYLIST_LOOP.
        val steps = listOf(
            Triple(PlayMode.LOOP, "单曲循环", R.drawable.ic_btm_list_loop),
            Triple(PlayMode.SHUFFLE, "随机播放", R.drawable.ic_btm_list_shuffle),
            Triple(PlayMode.PLAYLIST_LOOP, "列表循环", R.drawable.ic_btm_list_playlist_loop),
        )
        for ((playMode, toast, icon) in steps) {
            mode.performClick()
            idle(600)
            assertEquals(playMode, player.playMode.value)
            assertEquals(toast, latestToast())
            assertEquals(icon, mode.iconRes())
        }
        activity.findViewById<View>(R.id.iv_list).performClick()
        idle()
        // The playlist dialog lists every song handed to the player, which is three with the
        // default backendSongs().
        assertEquals(songs.size, ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount)
    }

    @Test
    fun addingTheSongToASheetStoresItOnce() {
        val activity = open("isSheetSkin")
        // single() requires the sheet store to hold only the sheet just created.
        val sheet = runBlocking(Dispatchers.IO) {
            SheetRepository.createSheet("跑步") {}
            SheetRepository.getSheets().single()
        }
        // The same tap runs twice: the first adds the song, the second gets the duplicate toast,
        // and the store must still hold one entry afterwards.
        for (toast in listOf("收藏成功", "重复收藏，歌曲已存在")) {
            activity.findViewById<View>(R.id.iv_sheet).performClick()
            idle(600)
            val dialog = ShadowDialog.getLatestDialog()
            // The dialog's list loads its sheets after the dialog shows, so the tap waits until
            // its single row exists.
            dialog.findViewById<RecyclerView>(R.id.must_recycler_view).also { awaitMain { it.adapter!!.itemCount == 1 } }.tapRow(0)
            // Each round waits for its own toast and for the dialog to close before the next tap
            // opens a new dialog.
            awaitMain { latestToast() == toast && !dialog.isShowing }
        }
        assertEquals(1, runBlocking(Dispatchers.IO) { SheetRepository.getSheetMusicList(sheet.id) }.size)
    }

    @Test
    fun theLyricPageMarksTheLineBeingSung() {
        val activity = open()
        val tabs = activity.findViewById<TabLayout>(R.id.tl_title)
        // Tab 1 holds the LyricFragment.
        tabs.getTabAt(1)!!.select()
        idle()
        val lyrics = activity.supportFragmentManager.fragments.filterIsInstance<LyricFragment>().single().requireView().findViewById<LyricsView>(R.id.lyrics_view)
        awaitMain { lyrics.hasLyrics() }
        // Seeking to 6 s must leave exactly one ForegroundColorSpan in the lyric text, and it must
        // cover the line expected at that moment.
        activity.drag(6)
        val text = lyrics.text as Spanned
        val mark = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals("清晨的第一缕光", text.substring(text.getSpanStart(mark), text.getSpanEnd(mark)))
    }

    @Test
    fun downloadSavesTheSongsFileIntoTheMusicFolder() {
        val activity = open()
        activity.findViewById<View>(R.id.btn_play_dl).performClick()
        awaitMain { latestToast()?.startsWith("下载完成") == true }
        // The file name is the song's title, a hyphen and its artist, with a .wav ending, placed
        // in the app's external music folder.
        val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "晨光-林小满.wav")
        assertEquals(WAV_BYTES, file.readBytes().size)
    }

    @Test
    fun theTimerSheetSetsTheSleepTimer() {
        val activity = open()
        activity.findViewById<View>(R.id.btn_play_time_out).performClick()
        idle(600)
        val sheet = activity.supportFragmentManager.findFragmentByTag("BottomSetTimerDialog") as DialogFragment
        // Row 1 is the ten-minute choice: the timer reads 10:00 and the toast confirms it.
        sheet.requireDialog().findViewById<RecyclerView>(R.id.recycler_view).tapRow(1)
        assertEquals("10:00", player.textSleepTimerProgress.value)
        assertEquals("设置成功，将于10分钟后自动关闭", latestToast())
        idle()
        // After a choice the sheet dismisses itself, so no fragment keeps its tag.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("BottomSetTimerDialog") == null)
    }

    /**
     * A 44-byte WAV header plus one second of 8 kHz samples at one byte each gives 44 + 8000 =
     * 8044 bytes.
     */
    private companion object {
        /** A song's file at the backend replacement: one second of 8 kHz 8-bit WAV. */
        const val WAV_BYTES = 44 + 8000
    }
}
