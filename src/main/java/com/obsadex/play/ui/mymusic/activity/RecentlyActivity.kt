/*
 * Loads RingHistoryRepository rows into RecentlyPlayAdapter on every resume and again after each
 * swipe delete. The adapter's data is the one list that is shown, deleted from and played, so a
 * row position means the same row in all three. Play actions turn that data into a snow.player
 * Playlist, hand it to PlayerViewModel, then open PlayMusicActivity. BottomBarFragment sits in
 * must_container_any.
 */
package com.obsadex.play.ui.mymusic.activity

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallenia.base.base.BaseViewModel
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityMyMusicListBinding
import com.obsadex.play.db.table.RingHistoryEntity
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.adapter.RecentlyPlayAdapter
import com.obsadex.play.ui.play.fragment.BottomBarFragment
import com.whct.music.R
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlinx.coroutines.launch
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist
import unnamed.RingHistoryRepository
import unnamed.click
import unnamed.colorOf
import unnamed.dp2px
import unnamed.initPlayerViewModel
import unnamed.showIf

/**
 * 最近听过: the played songs, newest first, beside LoveActivity and OftenActivity. A row or "play
 * all" plays the list from that row; swiping a row deletes it from the history.
 */
class RecentlyActivity : BusinessBaseActivity<BaseViewModel<*>, ActivityMyMusicListBinding>() {

    /**
     * Scoped to this activity; initPlayerViewModel connects it in initView.
     */
    private val playerViewModel: PlayerViewModel by lazy {
        ViewModelProvider(this)[PlayerViewModel::class.java]
    }

    private val recentlyAdapter = RecentlyPlayAdapter()

    override fun getLayoutId() = R.layout.activity_my_music_list

    override fun enterLoadInterstitialAd(): Boolean = true

    override fun initDataObserver() {
        // The bottom bar shows only while the player has a current item.
        playerViewModel.playingMusicItem.observe(this) { mDataBinding.mustContainerAny.showIf(it != null) }
    }

    override fun initView() {
        initPlayerViewModel(requireContext(), playerViewModel)
        // commitAllowingStateLoss does not throw if the state was already saved, but the
        // transaction can then be lost on restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.must_container_any, BottomBarFragment())
            .commitAllowingStateLoss()
        with(mDataBinding) {
            mustTitleTv.text = "最近听过"
            mustBackAny.click { finish() }
            // "Play all" is simply a play from row 0.
            mustPlayAllAny.click { playPlaylistFrom(0) }
            mustRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            // Every row gets the same single right-side item: a 60dp square pink delete button.
            mustRecyclerView.setSwipeMenuCreator { _, rightMenu, _ ->
                rightMenu.addMenuItem(SwipeMenuItem(requireContext()).apply {
                    setBackgroundColor(colorOf("#FF4A84"))
                    width = dp2px(60)
                    height = dp2px(60)
                    setImage(R.drawable.ic_item_music_sheet_delete)
                })
            }
            mustRecyclerView.setOnItemMenuClickListener { bridge, position ->
                bridge.closeMenu()
                // This adapter has no header, so the menu position indexes data directly.
                deleteRecently(recentlyAdapter.data[position])
            }
            mustRecyclerView.adapter = recentlyAdapter
            recentlyAdapter.setOnItemClickListener { _, _, position -> playPlaylistFrom(position) }
        }
    }

    /** Reloads on every resume, so songs played meanwhile show at the top. */
    override fun onResume() {
        super.onResume()
        loadRecentlyData()
    }

    private fun loadRecentlyData() {
        lifecycleScope.launch {
            // A null result from the repository is treated like an empty history.
            val list = RingHistoryRepository.getAll().orEmpty()
            // Exactly one of the empty view and the list is visible at a time.
            mDataBinding.mustEmptyView.showIf(list.isEmpty())
            mDataBinding.mustRecyclerView.showIf(list.isNotEmpty())
            recentlyAdapter.setList(list)
        }
    }

    private fun deleteRecently(entity: RingHistoryEntity) {
        lifecycleScope.launch {
            RingHistoryRepository.delete(entity)
            // Runs after delete returns in the same coroutine, so the reload does not see the
            // deleted row.
            loadRecentlyData()
        }
    }

    /** Plays every row from [position] on; with no rows nothing happens. */
    private fun playPlaylistFrom(position: Int) {
        if (recentlyAdapter.data.isEmpty()) return
        val builder = Playlist.Builder()
        for (music in recentlyAdapter.data) {
            // Fields are copied one to one from each history row, so the playlist has the same
            // order as the rows.
            builder.append(
                MusicItem.Builder().setMusicId(music.musicId).setTitle(music.title).setArtist(music.artist).setAlbum(music.album)
                    .setDuration(music.duration).autoDuration().setPlayCount(music.playCount).setUri(music.uri).setIconUri(music.iconUri).build()
            )
        }
        // A tap on the third row passes 2, so the whole list is queued and playback starts at that
        // row.
        playerViewModel.setPlaylist(builder.build(), position, true)
        // Opened only after the playlist has been handed over.
        startActivity(Intent(requireContext(), PlayMusicActivity::class.java))
    }
}
