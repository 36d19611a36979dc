package com.obsadex.play.ui.playlists.fragment

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.obsadex.play.databinding.FragmentRadioHnszmBinding
import snow.player.lifecycle.PlayerViewModel

/**
 * Swiping the radio's song pager to a page plays that page's song. The page the fragment turns to
 * itself, to follow the song that plays, is the playing song already and changes nothing.
 */
class PageChangeCallback(
    private val binding: FragmentRadioHnszmBinding,
    private val fragment: RadioHnszmFragment
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        // Without a SongPagerAdapter the swipe does nothing.
        val songs = (binding.h.adapter as? RadioHnszmFragment.SongPagerAdapter)?.songs ?: return
        // The fragment's store returns its existing PlayerViewModel, not a new one.
        val playerViewModel = ViewModelProvider(fragment)[PlayerViewModel::class.java]
        // Skipping the playing song keeps the pager, when it follows the player, from restarting
        // it.
        if (songs[position].id == playerViewModel.playingMusicItem.value?.musicId) return
        // The fragment's playlist holds the pages' songs in the pages' order.
        playerViewModel.skipToPosition(position)
    }
}
