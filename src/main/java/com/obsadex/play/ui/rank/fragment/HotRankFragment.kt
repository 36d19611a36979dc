/*
 * Loads the 热歌榜 chart through FeaturedRankActivityViewModel when the lazy fragment first loads,
 * and shows it in HotRankAdapter. A tapped row hands the whole chart to playRingtones, starting at
 * that row. It then opens PlayMusicActivity with the row's id as the "ID" extra.
 */
package com.obsadex.play.ui.rank.fragment

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallenia.base.base.AdBaseLazyFragment
import com.obsadex.play.databinding.FragmentHotRankBinding
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.rank.adapter.HotRankAdapter
import com.obsadex.play.ui.rank.playRingtones
import com.obsadex.play.ui.rank.viewmodel.FeaturedRankActivityViewModel
import com.whct.music.R
import snow.player.lifecycle.PlayerViewModel
import unnamed.connectPlayer

/** The hot chart (热歌榜), numbered; a tapped row plays the chart from it. */
class HotRankFragment : AdBaseLazyFragment<FeaturedRankActivityViewModel, FragmentHotRankBinding>() {

    private val adapter = HotRankAdapter()

    /**
     * Created on first use and scoped to this fragment; initVar connects it to the player.
     */
    private val playerViewModel by lazy { ViewModelProvider(this).get(PlayerViewModel::class.java) }

    override fun getLayoutId() = R.layout.fragment_hot_rank

    override fun initVar() {
        connectPlayer(requireContext(), playerViewModel)
    }

    override fun initView() {
        mDataBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        mDataBinding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            playerViewModel.playRingtones(adapter.data, position)
            // The id is read from the same adapter data that was just queued, so it matches the
            // song playing at that position.
            startActivity(Intent(requireContext(), PlayMusicActivity::class.java).putExtra("ID", adapter.data[position].id))
        }
    }

    override fun initDataObserver() {
        // Each post replaces the whole list; an empty post, as on failure, clears it.
        mViewModel.getRankList().observe(this) { adapter.setList(it) }
    }

    override fun lazyLoadData() {
        // This fragment always asks for the home chart with a fixed title.
        mViewModel.loadRankList(true, "热歌榜")
    }

    companion object {
        fun newInstance() = HotRankFragment()
    }
}
