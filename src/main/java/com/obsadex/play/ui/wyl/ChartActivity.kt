package com.obsadex.play.ui.wyl

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityChartBinding
import com.obsadex.play.ui.home.adapter.HomeCopyRingtoneAdapter
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.fragment.BottomBarFragment
import com.obsadex.play.ui.rank.playRingtones
import com.obsadex.play.ui.rank.viewmodel.FeaturedRankActivityViewModel
import com.whct.music.R
import snow.player.lifecycle.PlayerViewModel
import unnamed.click
import unnamed.connectPlayer
import unnamed.visible

/**
 * One of IndexFragment's charts: extra `id` "1" 热歌榜, "2" 飙升榜, "3" 新歌榜. With `start` it plays
 * the chart as soon as it is in; with `show` (something was playing there) it shows the play bar.
 */
class ChartActivity : BusinessBaseActivity<FeaturedRankActivityViewModel, ActivityChartBinding>() {

    private val adapter = HomeCopyRingtoneAdapter()

    private val playerViewModel by lazy { ViewModelProvider(this).get(PlayerViewModel::class.java) }

    override fun getLayoutId() = R.layout.activity_chart

    override fun initView() {
        connectPlayer(this, playerViewModel)
        // Any id other than "2" or "3", or none at all, gives 热歌榜. The same title is also the
        // chart name sent to loadRankList.
        val title = when (intent.getStringExtra("id")) {
            "2" -> "飙升榜"
            "3" -> "新歌榜"
            else -> "热歌榜"
        }
        mDataBinding.chartTitle.text = title
        mDataBinding.mustBackAny.click { onBackPressed() }
        // Plays from the first song. While the list is empty, play() returns without doing
        // anything.
        mDataBinding.playAll.click { play(0) }
        mDataBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mDataBinding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> play(position) }
        // The play bar is added only when the caller passes "show".
        if (intent.getBooleanExtra("show", false)) {
            mDataBinding.fragmentContainer.visible()
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, BottomBarFragment()).commit()
        }
        mViewModel.loadRankList(true, title)
    }

    override fun initDataObserver() {
        mViewModel.getRankList().observe(this) {
            adapter.setList(it)
            // An empty emission leaves the "start" flag set, so the first non-empty list still
            // starts playing.
            if (intent.getBooleanExtra("start", false) && it.isNotEmpty()) {
                // Only once: a later emission does not start the chart again.
                intent.putExtra("start", false)
                // The automatic start does not open the player page, unlike a tap.
                playerViewModel.playRingtones(it, 0)
            }
        }
    }

    /** Plays the chart from [index] and opens the player on that song. */
    private fun play(index: Int) {
        // An index outside the list does nothing.
        val song = adapter.data.getOrNull(index) ?: return
        playerViewModel.playRingtones(adapter.data, index)
        startActivity(Intent(this, PlayMusicActivity::class.java).putExtra("ID", song.id))
    }
}
