/*
 * Checks that the rank screen, fed by the test backend, shows a chart of 8 rows numbered from 1
 * with the backend's first song on top.
 */
package com.obsadex.play.ui.rank

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsadex.play.Activities
import com.obsadex.play.TestBackend
import com.obsadex.play.awaitMain
import com.obsadex.play.ui.rank.activity.RankActivity
import com.whct.music.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RankActivityTest {
    @get:Rule
    val activities = Activities()

    @Test
    fun theRankScreenShowsTheHotChartNumbered() {
        TestBackend.start()
        val rank = activities.open(RankActivity::class.java).get()
        val list = rank.findViewById<RecyclerView>(R.id.recycler_view)
        awaitMain { list.childCount > 0 }
        // The rows arrive asynchronously, so the count is read only once at least one child is
        // laid out.
        assertEquals(8, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("1", first.findViewById<TextView>(R.id.rank_number).text.toString())
        assertEquals("晨光", first.findViewById<TextView>(R.id.title).text.toString())
    }
}
