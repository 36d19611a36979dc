/*
 * Drives the home variants and the chart pages they open, against the local backend started before
 * each test. LocaleUtil.flagsOn picks the variant for a test, and it is set back to null after
 * each test. Most checks click a view, then read the intent recorded by the application's shadow,
 * or the shared player's playlist and playing song. Loading runs off the main thread, so awaitMain
 * polls with idle until the lists reach the counts the backend serves. These are 10 songs on the
 * first page, 16 after loading more, 3 charts, and 8 songs per chart.
 */
package com.obsadex.play.ui.home

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obsadex.play.Activities
import com.obsadex.play.TestBackend
import com.obsadex.play.awaitMain
import com.obsadex.play.ui.StubActivity
import com.obsadex.play.ui.article.ArticleDetailFragment
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.obsadex.play.ui.main.MainActivity
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.idle
import com.obsadex.play.ui.play.player
import com.obsadex.play.ui.play.tapRow
import com.obsadex.play.ui.rank.activity.FeatureRankActivity
import com.obsadex.play.ui.rank.fragment.RankFragment
import com.obsadex.play.ui.web.WebViewActivity
import com.obsadex.play.ui.wyl.ChartActivity
import com.obsadex.play.ui.wyl.fg.IndexFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.whct.music.R
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.LocaleUtil

@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    @get:Rule
    val activities = Activities()

    /**
     * The application's shadow collects starts from any activity, so nextStarted sees an intent
     * whichever activity sent it.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun backend() {
        TestBackend.start()
    }

    @After
    fun defaultEdition() {
        LocaleUtil.flagsOn = null
    }

    /** MainActivity opened on its default (first) tab, the home. */
    private fun home(): FPHomeFragment {
        val main = activities.open(MainActivity::class.java).get()
        idle()
        // single() fails if the home fragment is missing or present more than once.
        return main.supportFragmentManager.fragments.filterIsInstance<FPHomeFragment>().single()
    }

    /**
     * Reads the adapter's data rather than the laid-out rows, so songs not yet scrolled into view
     * count. Any item that is not a RingtoneBean fails the cast.
     */
    private fun RecyclerView.titles() = (adapter as BaseQuickAdapter<*, *>).data.map { (it as RingtoneBean).musicName }

    /**
     * Robolectric removes the intent it returns, so each call gives the next start that has not
     * been read yet.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    @Test
    fun theHomeShowsRingtonePagesAndNewsAndOpensATappedSong() {
        // An empty set means no flag is on, unlike null, which the other tests use.
        LocaleUtil.flagsOn = emptySet()
        val home = home()
        val list = home.requireView().findViewById<RecyclerView>(R.id.rv_ringtone)
        val refresh = home.requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh)
        // The home opens with a refresh; loading more waits until it has ended.
        awaitMain { idle(500); refresh.state == RefreshState.None && list.titles().size == 10 }
        // The first page starts with 晨光.
        assertEquals("晨光", list.titles()[0])

        // Loading more adds six songs, so index 15 is 晚风. A refresh after that returns to the
        // first page of 10.
        refresh.autoLoadMore()
        awaitMain { idle(500); list.titles().size == 16 }
        assertEquals("晚风", list.titles()[15])
        refresh.autoRefresh()
        awaitMain { idle(500); list.titles().size == 10 }

        val news = home.requireView().findViewById<android.view.ViewGroup>(R.id.ll_news)
        // The news block fills with two rows, and the second row's title opens WebViewActivity on
        // a url ending in news/5.
        awaitMain { news.childCount == 2 }
        news.getChildAt(1).findViewById<TextView>(R.id.tv_title2).performClick()
        val web = nextStarted()
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("url")!!.endsWith("news/5"))

        // Row 2 is song 1003, 风筝. Tapping it both starts the player screen with that id and makes
        // it the playing song.
        list.tapRow(2)
        val play = nextStarted()
        assertEquals(PlayMusicActivity::class.java.name, play.component!!.className)
        assertEquals("1003", play.getStringExtra("ID"))
        assertEquals("风筝", player().playingMusicItem.value!!.title)
    }

    @Test
    fun theShippedHomesPlayAllPlaysItsListAndAChartsMoreOpensTheChartThatPlaysFromItsFirstSong() {
        val view = home().requireView()
        val list = view.findViewById<RecyclerView>(R.id.rv_ringtone)
        awaitMain { idle(500); list.titles().size == 10 }
        // Play all queues exactly the titles shown, in their order.
        view.findViewById<TextView>(R.id.tv_play_home).performClick()
        assertEquals(PlayMusicActivity::class.java.name, nextStarted().component!!.className)
        var queued = emptyList<String>()
        // getPlaylist answers through a callback, so idle runs it before queued is compared.
        player().getPlaylist { playlist -> queued = playlist.allMusicItem.map { it.title } }
        idle()
        assertEquals(list.titles(), queued)

        val charts = view.findViewById<RecyclerView>(R.id.rcv_rank)
        // Both the item count and the laid-out children are awaited, because tapRow needs a row
        // view to click.
        awaitMain { charts.adapter!!.itemCount == 3 && charts.childCount == 3 }
        // tv_more on the second chart opens FeatureRankActivity titled 新歌榜, whose play all starts
        // at 晚风.
        charts.tapRow(1, R.id.tv_more)
        val open = nextStarted()
        assertEquals(FeatureRankActivity::class.java.name, open.component!!.className)

        val rank = activities.open(FeatureRankActivity::class.java, open).get()
        assertEquals("新歌榜", rank.findViewById<TextView>(R.id.must_title_tv).text.toString())
        awaitMain { rank.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount == 8 }
        rank.findViewById<TextView>(R.id.must_play_all_any).performClick()
        idle()
        assertEquals(PlayMusicActivity::class.java.name, shadowOf(rank).nextStartedActivity.component!!.className)
        assertEquals("晚风", player().playingMusicItem.value!!.title)
    }

    @Test
    fun theBannerHomeOpensArticlesAndChartPages() {
        LocaleUtil.flagsOn = setOf("isBannerHome")
        val view = home().requireView()
        val banner = view.findViewById<Banner<*, *>>(R.id.banner)
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        // Waits until the banner's current page has a bound view to click.
        awaitMain { pages.findViewHolderForAdapterPosition(banner.currentItem) != null }
        // As an example, shown = 2 gives (2 + 1) % 2 = 1, so article type 1 is expected.
        val shown = banner.currentItem
        pages.findViewHolderForAdapterPosition(shown)!!.itemView.performClick()
        val article = nextStarted()
        assertEquals(StubActivity::class.java.name, article.component!!.className)
        assertEquals(ArticleDetailFragment::class.java.name, article.getStringExtra("clazz"))
        // The looping banner's pages are [slot 1, slot 0, slot 1, slot 0]; each slot opens its own article type.
        assertEquals((shown + 1) % 2, article.getIntExtra("type", -1))

        // This variant opens a chart as a page (RankFragment) in StubActivity.
        val charts = view.findViewById<RecyclerView>(R.id.rcv_rank)
        // In this variant tv_rank on the second chart opens StubActivity hosting RankFragment,
        // titled 精选榜, whose first song is 星河.
        awaitMain { charts.childCount == 3 }
        charts.tapRow(1, R.id.tv_rank)
        val stub = activities.open(StubActivity::class.java, nextStarted()).get()
        idle()
        val page = stub.supportFragmentManager.fragments.filterIsInstance<RankFragment>().single().requireView()
        assertEquals("精选榜", page.findViewById<TextView>(R.id.rank_title).text.toString())
        val songs = page.findViewById<RecyclerView>(R.id.recycler_view)
        awaitMain { songs.adapter!!.itemCount == 8 && songs.childCount > 0 }
        assertEquals("星河", songs.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun indexHomeSwitchesToTheNextTabAndOpensAndPlaysACharts() {
        val main = activities.open(MainActivity::class.java).get()
        // IndexFragment is added over the activity's content, and commitNow runs the transaction
        // before the next line.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, IndexFragment.create()).commitNow()
        idle()
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<IndexFragment>().single()
        val index = fragment.requireView()
        val hot = index.findViewById<RecyclerView>(R.id.rank_list)
        val choice = index.findViewById<RecyclerView>(R.id.choice_recycler_view)
        awaitMain { hot.adapter!!.itemCount == 8 && choice.adapter!!.itemCount > 0 }

        // Each 播放全部 plays the list below it.
        for ((list, songs) in listOf(hot to fragment.mViewModel.getHotList(), choice to fragment.mViewModel.getChoiceList())) {
            val column = list.parent as android.view.ViewGroup
            // The play-all control is read as the sibling just above each list in its parent, so
            // this relies on that layout order. Its click starts the player with the id of the
            // list's first song.
            column.getChildAt(column.indexOfChild(list) - 1).performClick()
            assertEquals(songs[0].id, nextStarted().getStringExtra("ID"))
        }

        // main_entry moves the main pager to index 1.
        index.findViewById<TextView>(R.id.main_entry).performClick()
        assertEquals(1, main.mDataBinding.vpMain.currentItem)

        // A hot row plays its song (its own id goes to the player screen) and brings in the play bar.
        hot.tapRow(3)
        // Row 3 of the hot list is song 1004, and its id is what goes to the player screen.
        assertEquals("1004", nextStarted().getStringExtra("ID"))

        val cards = index.findViewById<RecyclerView>(R.id.chart_list)
        // The second chart card opens ChartActivity with id "2", whose play all starts at song
        // 1009, 花开.
        cards.tapRow(1)
        val open = nextStarted()
        assertEquals(ChartActivity::class.java.name, open.component!!.className)
        assertEquals("2", open.getStringExtra("id"))
        val chart = activities.open(ChartActivity::class.java, open).get()
        assertEquals(android.view.View.VISIBLE, chart.findViewById<android.view.View>(R.id.fragmentContainer).visibility)
        awaitMain { chart.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount == 8 }
        chart.findViewById<TextView>(R.id.play_all).performClick()
        assertEquals("1009", shadowOf(chart).nextStartedActivity.getStringExtra("ID"))
        assertEquals("花开", player().playingMusicItem.value!!.title)

        // The card's own play button opens the chart playing at once.
        cards.tapRow(2, R.id.play)
        // The card's play button sets start to true. A ChartActivity opened from a copy of that
        // intent plays 晚风 with no further click.
        val playing = nextStarted()
        assertEquals(true, playing.getBooleanExtra("start", false))
        activities.open(ChartActivity::class.java, Intent(playing))
        awaitMain { player().playingMusicItem.value!!.title == "晚风" }
    }

    @Test
    fun theRankVariantsChartPlaysAllItsSongs() {
        // The rank variant's page is started directly through FeatureRankActivity.startActivity,
        // and its play all queues the titles it shows.
        LocaleUtil.flagsOn = setOf("isRankVariant")
        val host = activities.open(android.app.Activity::class.java).get()
        FeatureRankActivity.startActivity(host, "新歌榜", true)
        val rank = activities.open(FeatureRankActivity::class.java, shadowOf(host).nextStartedActivity).get()
        val list = rank.findViewById<RecyclerView>(R.id.recycler_view)
        awaitMain { list.adapter!!.itemCount == 8 }
        rank.findViewById<TextView>(R.id.must_play_all_any).performClick()
        idle()
        var queued = emptyList<String>()
        player().getPlaylist { playlist -> queued = playlist.allMusicItem.map { it.title } }
        idle()
        assertEquals(list.titles(), queued)
    }
}
