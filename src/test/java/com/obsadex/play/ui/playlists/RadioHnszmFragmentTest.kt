package com.obsadex.play.ui.playlists

import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.jallenia.base.net.Result
import com.obsadex.play.TestBackend
import com.obsadex.play.awaitMain
import com.obsadex.play.repository.ApiRepository
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.obsadex.play.ui.main.MainActivity
import com.obsadex.play.ui.main.openTab
import com.obsadex.play.ui.playlists.fragment.RadioHnszmFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import snow.player.PlaybackState
import snow.player.lifecycle.PlayerViewModel
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RadioHnszmFragmentTest {
    @Test
    fun showsTheFirstSongOfPageOneAndSwipingUpPlaysTheNextSong() {
        TestBackend.start()
        val songs = (runBlocking { ApiRepository().getRadioList(1) } as Result.Success<List<RingtoneBean>>).data
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val radio = main.openTab<RadioHnszmFragment>()
        val pager = radio.mDataBinding.h
        awaitMain { pager.adapter != null }
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(songs[0].musicName, page.findViewById<TextView>(com.jallenia.base.R.id.tvTitle).text.toString())
        val player = ViewModelProvider(radio)[PlayerViewModel::class.java]
        assertEquals(songs[0].id, player.S().value?.j())
        assertEquals(PlaybackState.PAUSED, player.Q().value)

        pager.beginFakeDrag()
        pager.fakeDragBy(-pager.height * 0.6f)
        pager.endFakeDrag()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(1, pager.currentItem)
        assertEquals(songs[1].id, player.S().value?.j())
        assertEquals(PlaybackState.PLAYING, player.Q().value)
    }
}
