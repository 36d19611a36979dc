/*
 * Uses two view models. PlayMusicViewModel is taken from the activity and supplies the current
 * music id. PlayerViewModel is scoped to this fragment, is bound through PlayerBinder in initVar,
 * and supplies play progress. A new id reloads the lyrics; each progress tick moves the marked
 * line.
 */
package com.obsadex.play.ui.play.fragment

import androidx.lifecycle.ViewModelProvider
import com.jallenia.base.base.AdBaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.obsadex.play.databinding.FragmentLyricBinding
import com.obsadex.play.ui.play.viewmodel.PlayMusicViewModel
import com.whct.music.R
import snow.player.lifecycle.PlayerViewModel
import unnamed.PlayerBinder

/**
 * The player page's lyrics: the lyrics of the page's current music id, with the line at the play
 * position marked, as MusicFragment's lyrics view does.
 */
class LyricFragment : AdBaseLazyFragment<BaseViewModel<*>, FragmentLyricBinding>() {

    /**
     * Scoped to the fragment, not the activity, so it needs its own binding in initVar.
     */
    private val playerViewModel: PlayerViewModel by lazy {
        ViewModelProvider(this)[PlayerViewModel::class.java]
    }
    private val playMusicViewModel: PlayMusicViewModel by lazy {
        ViewModelProvider(requireActivity())[PlayMusicViewModel::class.java]
    }

    companion object {
        fun newInstance(): LyricFragment = LyricFragment()
    }

    override fun initVar() {
        super.initVar()
        // Connects this fragment's own PlayerViewModel to the player so that playProgress reports.
        PlayerBinder.bind(requireContext(), playerViewModel)
    }

    override fun initView() {}

    override fun initDataObserver() {
        playMusicViewModel.getMusicIdLive().observe(this) {
            mDataBinding.lyricsView.loadLyrics(it)
        }
        playerViewModel.playProgress.observe(this) {
            // Progress ticks are ignored until lyrics have loaded.
            if (mDataBinding.lyricsView.hasLyrics()) {
                // Progress is scaled by 1000 before it reaches the view, so 75 becomes 75000.
                mDataBinding.lyricsView.updateTime(it * 1000L)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_lyric

    override fun lazyLoadData() {}
}
