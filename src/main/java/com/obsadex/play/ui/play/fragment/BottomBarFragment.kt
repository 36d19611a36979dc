/*
 * Drives a bottom playback bar from a PlayerViewModel: it observes playback state, the current
 * item, an error flag and sleep-timer progress, and updates the bar's icon, title text and cover
 * to match. Buttons call playPause or skipToNext, or fetch the playlist asynchronously and open a
 * BottomListDialog whose callbacks skip to an item, cycle the play mode or remove an item. The
 * built dialog is kept in bottomListDialog so that later song changes and removals refresh it in
 * place. Each song change also schedules a play-history save, which is skipped while a local-music
 * event has set localMusicFlag. Which views are wired, and how text is styled, depend on many
 * LocaleUtil skin checks.
 */
package com.obsadex.play.ui.play.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obsadex.play.databinding.FragmentBottomBarBinding
import com.obsadex.play.db.table.RingHistoryEntity
import com.obsadex.play.event.LocalMusicEvent
import com.obsadex.play.ui.dialog.BottomListDialog
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.bumptech.glide.Glide
import com.jallenia.base.base.AdBaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.util.MMKVUtil
import com.jallenia.base.util.ToastUtil
import com.whct.music.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import snow.player.PlayMode
import snow.player.PlaybackState
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist
import unnamed.LocaleUtil
import unnamed.MusicItemRepository
import unnamed.PlayerInitializer
import unnamed.PlayingIndicator
import unnamed.RingHistoryRepository
import unnamed.SpanUtil
import unnamed.TextUtil
import unnamed.ViewClickUtil

class BottomBarFragment : AdBaseLazyFragment<BaseViewModel<*>, FragmentBottomBarBinding>() {
    /**
     * Assigned only in initVar; any handler that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var playerViewModel: PlayerViewModel
    /**
     * Mirrors the last observed playback state: true only for PLAYING, false for NONE, PAUSED,
     * STOPPED and ERROR.
     */
    private var playing = false
    /**
     * Null until a dialog is first built, then replaced on each open. onMusicChanged refreshes the
     * dialog only when this is non-null.
     */
    private var bottomListDialog: BottomListDialog? = null
    /**
     * Read by saveHistoryIfNotLocal when its delayed call runs, not when the song changes.
     */
    private var localMusicFlag = false

    /**
     * Always true; localMusic below is an EventBus subscriber and receives events only while this
     * fragment is registered.
     */
    override fun regEvent(): Boolean {
        return true
    }

    /**
     * MAIN mode delivers on the main thread, which also runs onMusicChanged and the runnables it
     * posts, so writes and reads of localMusicFlag happen in order on one thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun localMusic(localMusEvent: LocalMusicEvent) {
        // The flag is set when a local-music event arrives; onMusicChanged clears it when a song
        // that is not local plays, so saveHistoryIfNotLocal records online songs again.
        if (localMusEvent.isLocalMusic()) {
            localMusicFlag = true
        }
    }

    /**
     * Intentionally empty; all setup happens in initVar, initView and initDataObserver.
     */
    override fun lazyLoadData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bottom_bar
    }

    override fun initView() {
        // A click here only requests playPause; the icon changes later through the playbackState
        // observer.
        mDataBinding.c.setOnClickListener { view -> onToggleClick(view) }
        // getView() is null before the fragment's view exists, and findViewById is null when the
        // layout lacks the id, so ?.let silently skips wiring in either case.
        view?.findViewById<View>(R.id.btList)?.let {
            ViewClickUtil.setOnDebouncedClick(it, block = {
                openPlaylistDialog()
            })
        }
        // btnext and the btNext used below are different ids; each skin's layout has at most the
        // one it uses, and the other lookup returns null.
        view?.findViewById<View>(R.id.btnext)?.let {
            ViewClickUtil.setOnDebouncedClick(it, block = {
                playerViewModel.skipToNext()
            })
        }
        // The rotation starts only when the skin is none of static-cover, white-title or
        // still-cover; for example, a still-cover skin keeps d unanimated.
        if (!LocaleUtil.isStaticCoverSkin() && !LocaleUtil.isWhiteTitleSkin()) {
            if (!LocaleUtil.isStillCoverSkin()) {
                val loadAnimation =
                    AnimationUtils.loadAnimation(requireContext(), R.anim.rotate_anim)
                mDataBinding.d.startAnimation(loadAnimation)
            }
        }
        // Three skin groups: the first gets only the list dialog button, the second gets both the
        // list button and the btNext button, and the third gets only btNext. Any other skin gets
        // neither from this block.
        if (LocaleUtil.isPlaylistButtonSkin() || LocaleUtil.isArtistRowSkin() || LocaleUtil.isArtistListSkin() || LocaleUtil.isColoredTitleSkin() || LocaleUtil.isSingleIconSkin() || LocaleUtil.isArtistRefreshSkin() || LocaleUtil.isCompactListSkin()) {
            setupBtListDialog()
        } else if (LocaleUtil.isWhiteTitleSkin() || LocaleUtil.isNextButtonSkin() || LocaleUtil.isNextButtonRefreshSkin() || LocaleUtil.isNextButtonListSkin() || LocaleUtil.isJoinedTitleSkin() || LocaleUtil.isNextButtonArtistSkin()) {
            setupBtListDialog()
            view?.findViewById<View>(R.id.btNext)?.let {
                    ViewClickUtil.setOnDebouncedClick(it, block = { playerViewModel.skipToNext() })
            }
        } else if (LocaleUtil.isArtistLabelSkin() || LocaleUtil.isNextOnlySkin()) {
            view?.findViewById<View>(R.id.btNext)?.let {
                    ViewClickUtil.setOnDebouncedClick(it, block = { playerViewModel.skipToNext() })
            }
        }
    }

    override fun initDataObserver() {
        // When this observed value becomes true, skipToNext is called. That is the same call the next
        // buttons make.
        playerViewModel.isError().observe(this) { isEmpty ->
            if (isEmpty) {
                playerViewModel.skipToNext()
            }
        }
        // PLAYING shows a pause icon and starts the indicator; every other state shows a play icon
        // and stops it. Large-icon skins use icon_pause/icon_play, and all others use the
        // icon_bar_ pair. A null state is ignored.
        playerViewModel.playbackState.observe(this) { state ->
            if (state != null) {
                val dataBinding = mDataBinding
                when (state) {
                    PlaybackState.PLAYING -> {
                        if (LocaleUtil.isLargeIconSkin()) {
                            dataBinding.c.setImageResource(R.drawable.icon_pause)
                        } else {
                            dataBinding.c.setImageResource(R.drawable.icon_bar_pause)
                        }
                        playing = true
                        mDataBinding.root.findViewById<View>(R.id.fl_bar_pause)?.let {
                            PlayingIndicator.onPlaying(it)
                        }
                    }

                    PlaybackState.NONE -> {
                        if (LocaleUtil.isLargeIconSkin()) {
                            dataBinding.c.setImageResource(R.drawable.icon_play)
                        } else {
                            dataBinding.c.setImageResource(R.drawable.icon_bar_play)
                        }
                        playing = false
                        // Unlike the other branches, this one searches the whole activity for
                        // fl_bar_pause rather than this fragment's root.
                        requireActivity().findViewById<View>(R.id.fl_bar_pause)?.let {
                            PlayingIndicator.onStopped(it)
                        }
                    }

                    PlaybackState.PAUSED, PlaybackState.STOPPED, PlaybackState.ERROR -> {
                        if (LocaleUtil.isLargeIconSkin()) {
                            dataBinding.c.setImageResource(R.drawable.icon_play)
                        } else {
                            dataBinding.c.setImageResource(R.drawable.icon_bar_play)
                        }
                        playing = false
                        mDataBinding.root.findViewById<View>(R.id.fl_bar_pause)?.let {
                            PlayingIndicator.onStopped(it)
                        }
                    }
                }
            }
        }
        // Every emission, including null, is passed to onMusicChanged, which ignores null.
        playerViewModel.playingMusicItem.observe(this) { musicItem ->
            onMusicChanged(musicItem)
        }
        playerViewModel.sleepTimerProgress.observe(this) {
            // When the sleep-timer progress reaches exactly 0, the stored KEY_SET_POSITION is
            // reset to 0.
            if (it == 0) {
                MMKVUtil.save("KEY_SET_POSITION", 0)
            }
        }
    }

    override fun initVar() {
        super.initVar()
        // The provider is scoped to this fragment, so the view model lives as long as the fragment
        // and is not the activity's instance.
        playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        PlayerInitializer.initialize(requireContext(), playerViewModel)
    }

    /**
     * 移除列表中指定位置的歌曲并延迟刷新列表
     */
    private fun removeMusicItem(position: Int) {
        // The refresh is posted 500 ms later rather than run at once. If the fragment has no view
        // at that moment, view? skips the refresh entirely.
        playerViewModel.removeMusicItem(position)
        view?.postDelayed({ refreshPlaylistDialog() }, 500L)
    }

    /**
     * 刷新打开的 PlaylistDialog
     */
    private fun refreshPlaylistDialog() {
        // getPlaylist delivers the playlist through a callback, so the update runs whenever that
        // callback fires.
        playerViewModel.getPlaylist { playlist -> updateDialogPlaylist(playlist) }
    }

    /**
     * 更新 Dialog 中的 playlist
     */
    private fun updateDialogPlaylist(playlist: Playlist) {
        // An empty playlist dismisses the dialog; otherwise it is refreshed with the current play
        // position, or 0 when that is null.
        if (playlist.isEmpty()) {
            bottomListDialog?.dismiss()
        } else {
            bottomListDialog?.let {
                val list: List<MusicItem> = playlist.allMusicItem
                it.refresh(list, playerViewModel.playPosition.value ?: 0)
            }
        }
        // Shown in both branches, even when no dialog is open.
        ToastUtil.showShort("移除成功")
    }

    /**
     * 获取模式对应的图标
     */
    private fun getModeIconRes(): Int {
        // Picks the icon for the current mode. For example, LOOP gives ic_btm_list_loop on a
        // colored-title skin and ic_single on single-icon or artist-refresh skins, and
        // ic_sigle_copy otherwise. PLAYLIST_LOOP gives ic_sort unless the skin is colored-title. A
        // null or other mode falls through to ic_sort.
        val value = playerViewModel.playMode.value
        var iconRes = R.drawable.ic_sort
        when (value) {
            PlayMode.PLAYLIST_LOOP -> {
                iconRes = R.drawable.ic_sort
                if (LocaleUtil.isColoredTitleSkin()) {
                    iconRes = R.drawable.ic_btm_list_playlist_loop
                } else if (!LocaleUtil.isSingleIconSkin()) {
                    if (LocaleUtil.isArtistRefreshSkin()) iconRes = R.drawable.ic_sort
                }
            }

            PlayMode.LOOP -> {
                iconRes = R.drawable.ic_sigle_copy
                if (LocaleUtil.isColoredTitleSkin()) {
                    iconRes = R.drawable.ic_btm_list_loop
                } else if (!LocaleUtil.isSingleIconSkin()) {
                    if (LocaleUtil.isArtistRefreshSkin()) iconRes = R.drawable.ic_single
                } else {
                    iconRes = R.drawable.ic_single
                }
            }

            PlayMode.SHUFFLE -> {
                iconRes = R.drawable.ic_random_copy
                if (LocaleUtil.isColoredTitleSkin()) {
                    iconRes = R.drawable.ic_btm_list_shuffle
                } else if (!LocaleUtil.isSingleIconSkin()) {
                    if (LocaleUtil.isArtistRefreshSkin()) iconRes = R.drawable.ic_random
                } else {
                    iconRes = R.drawable.ic_random
                }
            }

            else -> {}
        }
        return iconRes
    }

    private fun setupBtListDialog() {
        mDataBinding.root.findViewById<View>(R.id.btList)?.let {
            ViewClickUtil.setOnDebouncedClick(it) { view ->
                if (!LocaleUtil.isPlaylistButtonSkin() && !LocaleUtil.isArtistListSkin() && !LocaleUtil.isColoredTitleSkin() && !LocaleUtil.isSingleIconSkin() && !LocaleUtil.isArtistRefreshSkin()) {
                    if (!LocaleUtil.isCompactListSkin() && !LocaleUtil.isNextButtonSkin() && !LocaleUtil.isNextButtonRefreshSkin() && !LocaleUtil.isNextButtonListSkin() && !LocaleUtil.isJoinedTitleSkin() && !LocaleUtil.isNextButtonArtistSkin()) {
                        ToastUtil.showShort("请稍等")
                    }
                }
                // The dialog opens only after the asynchronous playlist callback, so a quick
                // second tap can build a second dialog.
                playerViewModel.getPlaylist { playlist ->
                    showBtListDialog(
                        playlist
                    )
                }
            }
        }
    }

    private fun onToggleClick(view: View) {
        playerViewModel.playPause()
    }

    private fun openPlaylistDialog() {
        playerViewModel.getPlaylist { playlist -> showPlaylistDialog(playlist) }
    }

    /**
     * 播放音乐时保存
     */
    private fun saveHistory(musicItem: MusicItem) {
        // Items whose musicId is "-1" are never written to history.
        if (musicItem.musicId == "-1") {
            return
        }
        // lifecycleScope cancels this coroutine when the fragment's lifecycle is destroyed. The
        // two inserts run in order, so if the first throws, the second is not reached.
        lifecycleScope.launch {
            val ringHistoryEntity = RingHistoryEntity(
                musicItem.musicId, musicItem.title,
                musicItem.artist, musicItem.album, musicItem.uri, musicItem.iconUri,
                musicItem.duration, musicItem.playCount
            )
            RingHistoryRepository.insert(ringHistoryEntity)

            MusicItemRepository.insert(musicItem)
        }
    }

    /**
     * 循环切换播放模式
     */
    private fun switchPlayMode(): Int {
        // Cycles PLAYLIST_LOOP to LOOP to SHUFFLE and back, and returns the icon for the new mode.
        // Its skin checks differ from getModeIconRes: for a skin that is neither large-icon,
        // single-icon, artist-refresh nor colored-title, going from LOOP to SHUFFLE returns
        // ic_btm_list_shuffle here, while getModeIconRes would return ic_random_copy.
        return when (playerViewModel.playMode.value) {
            PlayMode.PLAYLIST_LOOP -> {
                playerViewModel.setPlayMode(PlayMode.LOOP)
                ToastUtil.showShort("单曲循环")
                if (LocaleUtil.isLargeIconSkin()) {
                    R.drawable.ic_sigle_copy
                } else if (!LocaleUtil.isSingleIconSkin() && !LocaleUtil.isArtistRefreshSkin()) {
                    R.drawable.ic_btm_list_loop
                } else {
                    R.drawable.ic_single
                }
            }

            PlayMode.LOOP -> {
                playerViewModel.setPlayMode(PlayMode.SHUFFLE)
                ToastUtil.showShort("随机播放")
                if (LocaleUtil.isLargeIconSkin()) {
                    R.drawable.ic_random_copy
                } else if (!LocaleUtil.isSingleIconSkin() && !LocaleUtil.isArtistRefreshSkin()) {
                    R.drawable.ic_btm_list_shuffle
                } else {
                    R.drawable.ic_random
                }
            }

            PlayMode.SHUFFLE -> {
                playerViewModel.setPlayMode(PlayMode.PLAYLIST_LOOP)
                ToastUtil.showShort("列表循环")
                if (LocaleUtil.isLargeIconSkin() || LocaleUtil.isSingleIconSkin() || LocaleUtil.isArtistRefreshSkin()) {
                    R.drawable.ic_sort
                } else {
                    R.drawable.ic_btm_list_playlist_loop
                }
            }

            else -> 0
        }
    }

    private fun showPlaylistDialog(playlist: Playlist) {
        val context = requireContext()
        val list: List<MusicItem> = playlist.allMusicItem
        // Item clicks skip to that item, the mode icon is queried on demand, mode switches return
        // the new icon, and removals go through removeMusicItem.
        val bottomListDialog = BottomListDialog.Builder(context).setMusicList(list)
            .setPlayingPosition(playerViewModel.playPosition.value ?: 0).setOnItemClick { musicItem ->
                playerViewModel.skipTo(musicItem)
            }.setModeIconProvider { // 获取当前图标并返回
                getModeIconRes()
            }.setOnModeSwitch {
                return@setOnModeSwitch switchPlayMode()
            }.setOnItemRemove { removeMusicItem(it) }
            .build()
        // Stored so that refreshes reach this dialog; any dialog kept here before is overwritten
        // without being dismissed.
        this.bottomListDialog = bottomListDialog
        bottomListDialog?.show()
    }

    private fun showBtListDialog(playlist: Playlist) {
        val context = requireContext()
        val list: List<MusicItem> = playlist.allMusicItem
        // Same configuration as showPlaylistDialog. It is reached from setupBtListDialog, while
        // showPlaylistDialog is reached from the btList handler in initView.
        bottomListDialog = BottomListDialog.Builder(context).setMusicList(list)
            .setPlayingPosition(playerViewModel.playPosition.value ?: 0).setOnItemClick { musicItem ->
                playerViewModel.skipTo(musicItem)
            }.setModeIconProvider { getModeIconRes() }.setOnModeSwitch {
                switchPlayMode()
            }.setOnItemRemove { removeMusicItem(it) }
            .build()
        bottomListDialog?.show()
    }

    private fun refreshDialogFirst(playlist: Playlist) {
        // The play position is read when the playlist callback runs, not when the song changed; a
        // null position falls back to 0.
        bottomListDialog?.refresh(
            playlist.allMusicItem,
            playerViewModel.playPosition.value ?: 0
        )
    }

    private fun refreshDialogSecond(playlist: Playlist) {
        bottomListDialog?.refresh(
            playlist.allMusicItem,
            playerViewModel.playPosition.value ?: 0
        )
    }

    private fun refreshDialogThird(playlist: Playlist) {
        bottomListDialog?.refresh(
            playlist.allMusicItem,
            playerViewModel.playPosition.value ?: 0
        )
    }

    private fun refreshDialogFourth(playlist: Playlist) {
        bottomListDialog?.refresh(
            playlist.allMusicItem,
            playerViewModel.playPosition.value ?: 0
        )
    }

    /**
     * 底部播放栏切歌
     */
    private fun onMusicChanged(musicItem: MusicItem?) {
        val dataBinding = mDataBinding
        // A null item leaves the bar untouched, including its previous click listener.
        if (musicItem != null) {
            // Extras that are null, or that lack a true is_local, count as not local and clear the
            // flag.
            if (musicItem.extras?.getBoolean("is_local") != true) localMusicFlag = false
            // The save runs 400 ms later and checks the flag at that time, so a local-music event
            // arriving within that window suppresses this song's history entry.
            dataBinding.root.postDelayed({ saveHistoryIfNotLocal(musicItem) }, 400)
            if (LocaleUtil.isArtistRowSkin() || LocaleUtil.isArtistListSkin() || LocaleUtil.isNextButtonListSkin()) {
                dataBinding.f.text = musicItem.title
                dataBinding.root.findViewById<TextView>(R.id.tvArtist).text =
                    musicItem.artist
                if (bottomListDialog != null) {
                    playerViewModel.getPlaylist { playlist -> refreshDialogFirst(playlist) }
                }
            } else if (LocaleUtil.isWhiteTitleSkin()) {
                // The title is truncated to 12 and the artist to 10 by SpanUtil.truncate. They are
                // stacked on two lines in the color resource named white; the title is 14dp bold
                // and the artist 12dp, since the true argument makes AbsoluteSizeSpan use dip.
                val textView = dataBinding.f
                val spannableStringBuilder = SpannableStringBuilder()
                spannableStringBuilder.append(
                    SpanUtil.withSpans(
                        SpanUtil.truncate(musicItem.title, 12) + "\n",
                        ForegroundColorSpan(requireContext().getColor(com.kwad.sdk.R.color.white)),
                        AbsoluteSizeSpan(14, true), StyleSpan(Typeface.BOLD)
                    )
                )
                spannableStringBuilder.append(
                    SpanUtil.withSpans(
                        SpanUtil.truncate(musicItem.artist, 10),
                        ForegroundColorSpan(requireContext().getColor(com.kwad.sdk.R.color.white)),
                        AbsoluteSizeSpan(12, true)
                    )
                )
                textView.text = SpannedString(spannableStringBuilder)
            } else if (LocaleUtil.isColoredTitleSkin()) {
                val textView = dataBinding.f
                val spannableStringBuilder = SpannableStringBuilder()
                // The title and artist are joined by "-" and given the two fixed grey colors.
                spannableStringBuilder.append(
                    SpanUtil.withSpans(
                        musicItem.title + "-",
                        ForegroundColorSpan(Color.parseColor("#3D3D3D"))
                    )
                )
                spannableStringBuilder.append(
                    SpanUtil.withSpans(
                        musicItem.artist,
                        ForegroundColorSpan(Color.parseColor("#666666"))
                    )
                )
                textView.text = SpannedString(spannableStringBuilder)
            } else if (LocaleUtil.isCoverTitleSkin()) {
                // This skin loads the cover into ivCover2 here and, like every skin, into d below.
                val ivCover2 = mDataBinding.root.findViewById<ImageView>(R.id.ivCover2)
                Glide.with(requireContext()).load(musicItem.iconUri)
                    .error(R.drawable.icon_app_logo).into(ivCover2)
                dataBinding.f.text = musicItem.title
                dataBinding.root.findViewById<TextView>(R.id.tvArtist).text =
                    musicItem.artist
            } else if (LocaleUtil.isArtistLabelSkin()) {
                dataBinding.f.text = musicItem.title
                dataBinding.root.findViewById<TextView>(R.id.tvArtist).text =
                    musicItem.artist
            } else if (LocaleUtil.isSingleIconSkin()) {
                dataBinding.f.text = musicItem.title
                view?.findViewById<TextView>(R.id.tvArtist)?.text = musicItem.artist
                if (bottomListDialog != null) {
                    playerViewModel.getPlaylist { playlist -> refreshDialogSecond(playlist) }
                }
            } else if (LocaleUtil.isArtistRefreshSkin() || LocaleUtil.isCompactListSkin() || LocaleUtil.isNextButtonRefreshSkin()) {
                dataBinding.f.text = musicItem.title
                dataBinding.root.findViewById<TextView>(R.id.tvArtist)?.text = musicItem.artist
                if (bottomListDialog != null) {
                    playerViewModel.getPlaylist { playlist -> refreshDialogThird(playlist) }
                }
            } else if (LocaleUtil.isJoinedTitleSkin()) {
                dataBinding.f.text = musicItem.title + "-" + musicItem.artist
                if (bottomListDialog != null) {
                    playerViewModel.getPlaylist { playlist -> refreshDialogFourth(playlist) }
                }
            } else if (LocaleUtil.isArtistTextSkin() || LocaleUtil.isNextButtonArtistSkin()) {
                dataBinding.f.text = musicItem.title
                dataBinding.root.findViewById<TextView>(R.id.tvArtist)?.text = musicItem.artist
            } else {
                // Every skin not matched above shows "title-artist" passed through
                // TextUtil.format.
                dataBinding.f.text = TextUtil.format(
                    musicItem.title + "-" + musicItem.artist
                )
            }
            // Only the joined-title skin falls back to icon_music_default when the load fails; all
            // others fall back to icon_app_logo.
            if (LocaleUtil.isJoinedTitleSkin()) {
                Glide.with(requireContext()).load(musicItem.iconUri)
                    .error(R.drawable.icon_music_default).into(dataBinding.d)
            } else {
                Glide.with(requireContext()).load(musicItem.iconUri)
                    .error(R.drawable.icon_app_logo).into(dataBinding.d)
            }
            // The listener is replaced on every song change, so it always captures the item that
            // is currently playing.
            dataBinding.root.setOnClickListener { view -> openPlayMusicActivity(musicItem, view) }
        }
    }

    /**
     * 保存播放历史
     */
    private fun saveHistoryIfNotLocal(musicItem: MusicItem) {
        // Checked when the 400 ms delayed call runs, so the value reflects events received since
        // the song changed.
        if (!localMusicFlag) {
            saveHistory(musicItem)
        }
    }

    private fun openPlayMusicActivity(musicItem: MusicItem, view: View) {
        val musicId = musicItem.musicId
        val intent = Intent(requireContext(), PlayMusicActivity::class.java)
        // Only the musicId is passed, under the "ID" extra; the receiving activity gets no other
        // item fields from here.
        intent.putExtra("ID", musicId)
        startActivity(intent)
    }
}
