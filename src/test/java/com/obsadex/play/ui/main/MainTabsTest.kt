/*
 * Checks MainActivity's tab bar: five titled tabs, each bringing up its fragment, and
 * TabSwitchInsertAdViewModel's flag for each tab. The flag is on for every tab but the first until
 * that tab is first visited. Tabs are visited from last to first, so tab 0, the one open at start,
 * is checked last. Finally a PageSelectEvent posted on EventBus moves the pager to index 2 and
 * selects that tab's view.
 */
package com.obsadex.play.ui.main

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.obsadex.play.Activities
import com.obsadex.play.TestBackend
import com.obsadex.play.event.PageSelectEvent
import com.obsadex.play.ui.home.FPHomeFragment
import com.obsadex.play.ui.home.SoundLineTestFragment
import com.obsadex.play.ui.mine.fragment.MineFragment
import com.obsadex.play.ui.playlists.fragment.RadioHnszmFragment
import com.obsadex.play.ui.tool.MusicToolFragment
import com.whct.music.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    @get:Rule
    val activities = Activities()

    @Test
    fun theDefaultTabsShowAndTheirFirstVisitAsksForAnInterstitial() {
        TestBackend.start()
        val main = activities.open(MainActivity::class.java).get()
        val tabs = main.findViewById<ViewGroup>(R.id.ll_tabs)
        val titles = (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("首页", "电台", "声线", "工具", "我的"), titles)

        // ViewModelProvider(main) returns the activity's own instance, so the test reads the flags
        // MainActivity changes.
        val ads = ViewModelProvider(main)[TabSwitchInsertAdViewModel::class.java]
        val defaults = listOf(FPHomeFragment::class.java, RadioHnszmFragment::class.java, SoundLineTestFragment::class.java, MusicToolFragment::class.java, MineFragment::class.java)
        for ((index, tab) in defaults.withIndex().reversed()) {
            // Before a tab's first visit, the flag is on for indices 1 to 4 and off for 0; after
            // the click it is off for that tab.
            assertEquals(index != 0, ads.isTabAdEnabled(index))
            tabs.getChildAt(index).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The tab's fragment must be present and also resumed.
            assertTrue(main.supportFragmentManager.fragments.any { tab.isInstance(it) && it.isResumed })
            assertFalse(ads.isTabAdEnabled(index))
        }

        // The pager index and the tab view's selected state are read right after the post.
        EventBus.getDefault().post(PageSelectEvent(2))
        assertEquals(2, main.mDataBinding.vpMain.currentItem)
        assertTrue(tabs.getChildAt(2).isSelected)
    }
}
