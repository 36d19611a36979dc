/*
 * Shows BottomBarFragment in a bare AppCompatActivity while the backend's songs play, then checks
 * the bar's title-artist label and the player it opens, the playlist sheet's play and remove
 * actions, and that an online song played after a LocalMusicEvent is written to the history. The
 * PlayerViewModel from play is kept so the tests can compare the playing song and the playlist.
 */
package com.obsadex.play.ui.play

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.obsadex.play.Activities
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import com.obsadex.play.awaitMain
import com.obsadex.play.event.LocalMusicEvent
import com.obsadex.play.latestToast
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.fragment.BottomBarFragment
import com.whct.music.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import unnamed.RingHistoryRepository

@RunWith(RobolectricTestRunner::class)
class BottomBarFragmentTest {
    @get:Rule
    val activities = Activities()

    private lateinit var songs: List<MusicItem>
    private lateinit var player: PlayerViewModel
    private lateinit var host: AppCompatActivity
    private lateinit var bar: View

    /** A screen that embeds the bar while the backend's songs play. */
    @Before
    fun showTheBarWhileSongsPlay() {
        songs = backendSongs()
        player = play(songs)
        host = activities.open(AppCompatActivity::class.java).get()
        val fragment = BottomBarFragment()
        // commitNow adds the bar synchronously, so its view exists once the looper is idled.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        bar = fragment.requireView()
    }

    @Test
    fun showsThePlayingSongAndOpensThePlayer() {
        assertEquals("晨光-林小满", bar.findViewById<TextView>(R.id.f).text.toString())
        bar.performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(PlayMusicActivity::class.java.name, started.component!!.className)
        // The player is started with the playing song's id under the extra "ID".
        assertEquals(songs[0].musicId, started.getStringExtra("ID"))
    }

    @Test
    fun thePlaylistSheetPlaysATappedRowAndRemovesARow() {
        bar.findViewById<View>(R.id.btList).performClick()
        idle()
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_list)
        // The playing song's row, the first, is marked selected.
        assertTrue(rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_name).isSelected)

        rows.tapRow(2)
        assertEquals(songs[2], player.playingMusicItem.value)
        // The bar follows the tapped song, the third.
        assertEquals("风筝-苏青禾", bar.findViewById<TextView>(R.id.f).text.toString())

        rows.tapRow(0, R.id.iv_delete)
        idle(500)
        assertEquals("移除成功", latestToast())
        // Removing the first song leaves two rows and a playlist of the rest.
        assertEquals(2, rows.adapter!!.itemCount)
        player.getPlaylist { assertEquals(songs.drop(1), it.allMusicItem) }
        // The playing song, now at position 1, stays selected.
        assertTrue(rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_name).isSelected)
    }

    @Test
    fun anOnlineSongPlayedAfterLocalMusicGoesIntoTheHistoryAgain() {
        EventBus.getDefault().post(LocalMusicEvent(true))
        // Skipping plays the second song; the history is polled until it holds that song.
        player.skipToNext()
        idle(500)
        awaitMain { runBlocking { RingHistoryRepository.getAll() }.orEmpty().any { it.musicId == songs[1].musicId } }
    }
}
