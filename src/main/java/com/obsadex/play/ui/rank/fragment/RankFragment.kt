/*
 * Shows one chart picked by the title and is_home arguments. The title is both the heading and the
 * chart that is requested, so the two always match. Loading runs once through lazyLoadData into
 * FeaturedRankAdapter. A tapped row queues the whole chart from that row through playRingtones,
 * then opens PlayMusicActivity with that row's id as "ID".
 */
package com.obsadex.play.ui.rank.fragment

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallenia.base.base.AdBaseLazyFragment
import com.obsadex.play.databinding.FragmentRankBinding
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.rank.adapter.FeaturedRankAdapter
import com.obsadex.play.ui.rank.playRingtones
import com.obsadex.play.ui.rank.viewmodel.FeaturedRankActivityViewModel
import com.whct.music.R
import snow.player.lifecycle.PlayerViewModel
import unnamed.connectPlayer

/**
 * One chart as a page (the banner home opens it in StubActivity): the arguments `title` and
 * `is_home` pick it, as FeatureRankActivity's extras do; a tapped row plays the chart from it.
 */
class RankFragment : AdBaseLazyFragment<FeaturedRankActivityViewModel, FragmentRankBinding>() {

    private val adapter = FeaturedRankAdapter()

    private val playerViewModel by lazy { ViewModelProvider(this).get(PlayerViewModel::class.java) }

    override fun getLayoutId() = R.layout.fragment_rank

    override fun initVar() {
        connectPlayer(requireContext(), playerViewModel)
    }

    override fun initView() {
        // Uses the same title() as the request, so the heading names the chart that is loaded.
        mDataBinding.rankTitle.text = title()
        mDataBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        mDataBinding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            playerViewModel.playRingtones(adapter.data, position)
            // The id comes from the same adapter data that was just queued, so it matches the song
            // that starts playing.
            startActivity(Intent(requireContext(), PlayMusicActivity::class.java).putExtra("ID", adapter.data[position].id))
        }
    }

    override fun initDataObserver() {
        // Each post replaces the list; an empty post clears it.
        mViewModel.getRankList().observe(this) { adapter.setList(it) }
    }

    override fun lazyLoadData() {
        // is_home becomes true both when the key is missing and when there is no arguments bundle.
        mViewModel.loadRankList(arguments?.getBoolean("is_home", true) ?: true, title())
    }

    /**
     * With no title argument it falls back to 热歌榜, the same chart HotRankFragment shows.
     */
    private fun title() = arguments?.getString("title") ?: "热歌榜"
}
