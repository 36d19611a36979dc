/*
 * Tests the radio tab of the main screen against the test backend. Before each test, page one of
 * the radio list is fetched straight from ApiRepository, so the expected songs are known. Then
 * MainActivity opens, and the tab counts as ready once mDataBinding.h has an adapter. One test
 * likes the first song and plays it again from the liked list. The other checks the first page and
 * that a swipe up starts the next song.
 */
package com.obsadex.play.ui.playlists

import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.jallenia.base.net.Result
import com.obsadex.play.Activities
import com.obsadex.play.RefreshReads
import com.obsadex.play.TestBackend
import com.obsadex.play.awaitMain
import com.obsadex.play.latestToast
import com.obsadex.play.repository.ApiRepository
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.obsadex.play.ui.main.MainActivity
import com.obsadex.play.ui.main.openTab
import com.obsadex.play.ui.mymusic.activity.LoveActivity
import com.obsadex.play.ui.play.idle
import com.obsadex.play.ui.play.tapRow
import com.obsadex.play.ui.playlists.fragment.RadioHnszmFragment
import com.whct.music.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import snow.player.PlaybackState
import snow.player.lifecycle.PlayerViewModel
import unnamed.MusicCollectionRepository
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RadioHnszmFragmentTest {
    @get:Rule
    val activities = Activities()

    private lateinit var songs: List<RingtoneBean>
    private lateinit var radio: RadioHnszmFragment

    @Before
    fun openRadio() {
        TestBackend.start()
        // The cast to Result.Success throws if the backend call fails, which stops every test at
        // setup.
        songs = (runBlocking { ApiRepository().getRadioList(1) } as Result.Success<List<RingtoneBean>>).data
        val main = activities.open(MainActivity::class.java).get()
        radio = main.openTab()
        // The adapter is set only after the list arrives, so the tests start only once the pages
        // can exist.
        awaitMain { radio.mDataBinding.h.adapter != null }
    }

    @Test
    fun aSongLikedHereShowsAndPlaysFromTheLikedList() {
        val refreshes = RefreshReads { runBlocking(Dispatchers.IO) { MusicCollectionRepository.findByMusicId(songs[0].id) } != null }
        radio.mDataBinding.c.performClick()
        // The tap is expected to like songs[0]. The wait ends on the success toast and on the
        // first refresh read, which must have seen the song stored.
        awaitMain { latestToast() == "收藏成功" && refreshes.reads.isNotEmpty() }
        assertEquals(listOf(true), refreshes.reads)
        refreshes.stop()
        val love = activities.open(LoveActivity::class.java).get()
        // The liked list loads after the activity starts, so the fake clock is moved on before the
        // list is checked.
        idle(1000)
        val list = love.mDataBinding.mustRecyclerView
        awaitMain { list.adapter!!.itemCount == 1 }
        list.tapRow(0)
        assertEquals(songs[0].singer, list.getChildAt(0).findViewById<TextView>(R.id.tv_singer).text.toString())
        // This view model belongs to LoveActivity, yet it reports the song the tap started,
        // because each PlayerViewModel connects to the same player.
        val playing = ViewModelProvider(love)[PlayerViewModel::class.java].playingMusicItem.value!!
        // The liked row rebuilds the item from the stored song: singer becomes the artist, desc
        // becomes the album and url becomes the uri.
        assertEquals(listOf(songs[0].singer, songs[0].desc, songs[0].url), listOf(playing.artist, playing.album, playing.uri))
    }

    @Test
    fun showsTheFirstSongOfPageOneAndSwipingUpPlaysTheNextSong() {
        val pager = radio.mDataBinding.h
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(songs[0].musicName, page.findViewById<TextView>(com.jallenia.base.R.id.tvTitle).text.toString())
        val player = ViewModelProvider(radio)[PlayerViewModel::class.java]
        assertEquals(songs[0].id, player.playingMusicItem.value?.musicId)
        // The first song is current but paused when the tab opens; playback starts only after a
        // swipe.
        assertEquals(PlaybackState.PAUSED, player.playbackState.value)

        pager.beginFakeDrag()
        // Drags the content up by 60% of the pager's height, which is 600 px for a 1000 px pager,
        // enough for the test to expect the next page.
        pager.fakeDragBy(-pager.height * 0.6f)
        pager.endFakeDrag()
        // 500 ms lets the pager settle and its page change reach the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(1, pager.currentItem)
        assertEquals(songs[1].id, player.playingMusicItem.value?.musicId)
        assertEquals(PlaybackState.PLAYING, player.playbackState.value)
    }
}
