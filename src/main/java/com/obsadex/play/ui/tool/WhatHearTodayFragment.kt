/*
 * Lists the songs the backend picks for today and plays them. lazyLoadData fetches the songs and
 * fills the adapter. A tapped row queues the whole list from that position through the
 * fragment-scoped player view model, then opens the player with that song's id. The back button
 * hands closing to the host activity's StubViewModel.
 */
package com.obsadex.play.ui.tool

import android.content.Intent
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallenia.base.base.BaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.obsadex.play.databinding.FragmentWhatHearTodayBinding
import com.obsadex.play.repository.ApiRepository
import com.obsadex.play.repository.defaultFailedAndError
import com.obsadex.play.repository.success
import com.obsadex.play.ui.StubViewModel
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.rank.playRingtones
import com.whct.music.R
import kotlinx.coroutines.launch
import snow.player.lifecycle.PlayerViewModel
import unnamed.PlayerConnector
import unnamed.click

/**
 * 今天听什么：后台为今天选出的歌曲；点一首，从这首起播放这些歌并打开播放页。
 */
internal class WhatHearTodayFragment : BaseLazyFragment<BaseViewModel<*>, FragmentWhatHearTodayBinding>() {

    private val stubViewModel by activityViewModels<StubViewModel>()

    /**
     * Scoped to this fragment, so this instance is separate from any the host activity holds;
     * initVar's connect call creates it, and play reuses it.
     */
    private val playerViewModel by lazy {
        ViewModelProvider(this).get(PlayerViewModel::class.java)
    }

    private val songAdapter = SongAdapter()

    override fun getLayoutId() = R.layout.fragment_what_hear_today

    override fun initVar() {
        PlayerConnector.connect(requireContext(), playerViewModel)
    }

    override fun initView() {
        mDataBinding.mustBackAny.click { stubViewModel.close() }
        mDataBinding.rvSongs.layoutManager = LinearLayoutManager(requireContext())
        mDataBinding.rvSongs.adapter = songAdapter
        songAdapter.setOnItemClickListener { _, _, position -> play(songAdapter.data, position) }
    }

    override fun initDataObserver() {
    }

    override fun lazyLoadData() {
        // Runs on the fragment's lifecycleScope, so the request is cancelled if the fragment is
        // destroyed first.
        lifecycleScope.launch {
            // The success block receives the song list as its receiver, hence setList(this). On
            // failure the adapter keeps whatever it already had.
            ApiRepository().getTodaySongs().success { songAdapter.setList(this) }.defaultFailedAndError()
        }
    }

    private fun play(songs: List<RingtoneBean>, position: Int) {
        playerViewModel.playRingtones(songs, position)
        // The id comes from the same list entry that was queued, so the player page matches the
        // song playback starts at.
        startActivity(Intent(requireContext(), PlayMusicActivity::class.java).putExtra("ID", songs[position].id))
    }

    /**
     * Rows show only name and singer; initView's click listener reads the tapped song back from
     * this adapter's data.
     */
    private class SongAdapter : BaseQuickAdapter<RingtoneBean, BaseViewHolder>(R.layout.item_song_list) {
        override fun convert(holder: BaseViewHolder, item: RingtoneBean) {
            holder.setText(R.id.tv_name, item.musicName)
            holder.setText(R.id.tv_singer, item.singer)
        }
    }
}
