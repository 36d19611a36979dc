/*
 * Drives the search screen against the test backend in one flow. It checks the recommend panel's
 * hot chart and news list, then runs a search with two matches that are liked and played, then a
 * search with none. Searches go through the editor action, as the keyboard's search key would send
 * them, and started activities are read from the activity's shadow.
 */
package com.obsadex.play.ui.search

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsadex.play.Activities
import com.obsadex.play.TestBackend
import com.obsadex.play.awaitMain
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.idle
import com.obsadex.play.ui.play.player
import com.obsadex.play.ui.play.tapRow
import com.obsadex.play.ui.web.WebViewActivity
import com.whct.music.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.MusicCollectionRepository

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @get:Rule
    val activities = Activities()

    @Before
    fun backend() {
        TestBackend.start()
    }

    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Reads only the children laid out at this moment, so it covers every row only while the whole
     * list fits on screen.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    private fun SearchActivity.search(word: String) {
        mDataBinding.etSearch.setText(word)
        mDataBinding.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun searchingShowsTheMatchesToLikeAndPlay() {
        val activity = activities.open(SearchActivity::class.java).get()
        val hot = activity.mDataBinding.recommend.rvDiscovered
        awaitMain { hot.childCount == 8 }
        // The hot list is the 热歌榜 chart; its first three rows show the rank icon instead of the number.
        assertEquals(listOf(true, true, true, false), (0..3).map { hot.row(it).findViewById<View>(R.id.iv).visibility == View.VISIBLE })
        // Numbers count from 1, so the fourth row, at index 3, shows 4.
        assertEquals("4", hot.row(3).findViewById<TextView>(R.id.tv_no).text.toString())
        val news = activity.mDataBinding.recommend.rvNews
        awaitMain { news.childCount > 0 }
        news.tapRow(0)
        // nextStartedActivity removes the intent it returns, so the later check sees only the
        // player's intent.
        val article = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, article.component!!.className)
        assertTrue(article.getStringExtra("url")!!.startsWith("http"))

        activity.search("风")
        val results = activity.mDataBinding.result.rvResult
        awaitMain { results.childCount == 2 }
        // Once results show, the recommend panel is hidden.
        assertEquals(View.GONE, activity.mDataBinding.recommend.root.visibility)
        assertEquals(listOf("风筝", "晚风"), results.texts(R.id.tv_title))

        // Gives background work real time to finish, then runs on the main looper whatever that
        // work posted, before the like is tapped.
        Thread.sleep(200)
        idle()
        // Taps the iv_collect view inside row 1, which is id 1016, rather than the row itself.
        results.tapRow(1, R.id.iv_collect)
        awaitMain { runBlocking { MusicCollectionRepository.getById("1016") } != null }

        results.tapRow(1)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlayMusicActivity::class.java.name, started.component!!.className)
        assertEquals("1016", started.getStringExtra("ID"))
        // player() connects a new view model to the shared player, so it sees the song the row tap
        // started.
        assertEquals("晚风", player().playingMusicItem.value!!.title)

        activity.search("没有这首歌")
        // BRVAH shows the empty view in a frame of its own, as the list's only row.
        awaitMain { results.childCount == 1 && (results.getChildAt(0) as ViewGroup).getChildAt(0) is TextView }
        assertEquals("暂无数据", ((results.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.toString())
    }
}
