/*
 * Shows the playing track's cover, title, artist and lyrics, and lets the user like it, add it to
 * a sheet or call RingtoneHelper.openCrbt for it. Each playingMusicItem change from the
 * fragment-scoped PlayerViewModel drives the screen: it saves history, copies the item into the
 * activity-scoped PlayMusicViewModel, re-reads the like state and redraws views by LocaleUtil
 * mode. The like state is held in the selected flag of iv_like and mirrored into
 * MusicCollectionRepository, and every toggle posts a RefreshListEvent. Lyrics load by music id
 * and advance from playProgress.
 */
package com.obsadex.play.ui.play.fragment

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obsadex.play.databinding.FragmentMusicBinding
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.db.table.RingHistoryEntity
import com.obsadex.play.event.LocalMusicEvent
import com.obsadex.play.event.RefreshListEvent
import com.obsadex.play.ui.dialog.BottomAddToSheetDialog
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.obsadex.play.ui.play.viewmodel.PlayMusicViewModel
import com.bumptech.glide.Glide
import com.jallenia.base.base.AdBaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.util.LogUtil
import com.jallenia.base.util.ToastUtil
import com.didichuxing.doraemonkit.util.ToastUtils
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.whct.music.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import unnamed.LocaleUtil
import unnamed.MusicCollectionRepository
import unnamed.MusicHistoryRepository
import unnamed.PlayerBinder
import unnamed.RingHistoryRepository
import unnamed.RingtoneHelper
import unnamed.SheetRepository
import unnamed.click
import unnamed.hide
import unnamed.show

class MusicFragment : AdBaseLazyFragment<BaseViewModel<*>, FragmentMusicBinding>() {

  /**
   * Set to true only by localMusic, and never reset within this class.
   */
  private var isLocalMode = false

  /**
   * Scoped to this fragment rather than the activity; initVar passes it to PlayerBinder.bind
   * together with the fragment's context.
   */
  private val playerViewModel: PlayerViewModel by lazy {
    ViewModelProvider(this)[PlayerViewModel::class.java]
  }
  /**
   * Scoped to the activity, so the current music and music id set here are shared with other
   * fragments of the same activity.
   */
  private val playMusicViewModel: PlayMusicViewModel by lazy {
    ViewModelProvider(requireActivity())[PlayMusicViewModel::class.java]
  }

  companion object {

    fun newInstance(): MusicFragment = MusicFragment()
  }

  /**
   * Writes the item to both the ring history and the music history repositories on the fragment's
   * lifecycle scope, so the write is tied to the fragment's lifecycle.
   */
  private fun saveHistory(item: MusicItem) {
    if (item.musicId == "-1") {
      //id 为-1的item不保存为历史记录
      return
    }
    lifecycleScope.launch {
      // The mapping is not one-to-one: trackId receives the album and albumId receives playCount,
      // so readers of these rows get those values in those fields.
      val ringHistoryEntity = RingHistoryEntity(
        id = item.musicId,
        title = item.title,
        musicUrl = item.uri,
        artistName = item.artist,
        coverUrl = item.iconUri,
        duration = item.duration,
        trackId = item.album,
        albumId = item.playCount
      )
      RingHistoryRepository.insert(ringHistoryEntity)
      MusicHistoryRepository.insert(item)
    }
  }

  private fun findView(id: Int) = fv<View>(id)

  /**
   * Flips the selected flag first and then acts on the new value. Unselected deletes by
   * PlayMusicViewModel's current music id, or by an empty id if none is set. Selected inserts an
   * entity built from PlayerViewModel's playing item. A RefreshListEvent is posted after either
   * branch.
   */
  private fun onLikeClick(view: View) {
    view.isSelected = !view.isSelected
    CoroutineScope(Dispatchers.IO).launch {
      if (!view.isSelected) {
        //删除数据
        MusicCollectionRepository.delete(playMusicViewModel.getCurrentMusic()?.musicId ?: "")
        // Toasts and label changes switch back to the main thread. Mode H rewrites the tv_like
        // label; other modes only toast.
        withContext(Dispatchers.Main) {
          if (LocaleUtil.isModeH()) {
            getView()?.findViewById<TextView>(R.id.tv_like)?.text = "收藏"
          } else if (LocaleUtil.isModeZ()) {
            ToastUtil.showShort("取消收藏")
          } else {
            ToastUtil.showShort("删除成功")
          }
        }
      } else {
        //从缓存中读取当前音乐数据
        val playingMusicItem = playerViewModel.playingMusicItem.value
        // Every field falls back to an empty string or 0, so when no item is playing an entity
        // with an empty id is still inserted.
        val entity = MusicCollectionEntity(
          id = playingMusicItem?.musicId ?: "",
          musicName = playingMusicItem?.title ?: "",
          singer = playingMusicItem?.artist ?: "",
          desc = playingMusicItem?.album ?: "",
          url = playingMusicItem?.uri ?: "",
          iconUrl = playingMusicItem?.iconUri ?: "",
          duration = playingMusicItem?.duration ?: 0,
          playCount = playingMusicItem?.playCount ?: 0
        )
        //添加数据
        MusicCollectionRepository.insert(entity)
        withContext(Dispatchers.Main) {
          if (LocaleUtil.isModeH()) {
            getView()?.findViewById<TextView>(R.id.tv_like)?.text = "取消收藏"
            ToastUtil.showShort("收藏成功")
          } else if (LocaleUtil.isModeZ()) {
            ToastUtil.showShort("收藏成功")
          } else {
            ToastUtil.showShort("添加成功")
          }
        }
      }
      //发送刷新列表数据的事件
      EventBus.getDefault().post(RefreshListEvent())
    }
  }

  override fun initVar() {
    super.initVar()
    PlayerBinder.bind(requireContext(), playerViewModel)
  }

  override fun initView() {
    // Passes the current music id, or an empty string when PlayMusicViewModel holds no music yet.
    view?.findViewById<ImageView?>(R.id.ivCrbt)?.click {
      RingtoneHelper.openCrbt(
        requireActivity(), playMusicViewModel.getCurrentMusic()?.musicId ?: ""
      )
    }

    if (LocaleUtil.isModeH() || LocaleUtil.isModeX()) {
      requireView().findViewById<View?>(R.id.ivBack)?.click {
        requireActivity().onBackPressed()
      }
      requireView().findViewById<View?>(R.id.iv_sheet)?.click {
        //添加到曲单
        val dialog = BottomAddToSheetDialog(requireActivity())

        // 设置选中回调：将当前音乐添加到选中的歌单
        dialog.setOnSheetSelectedListener { sheet ->
          lifecycleScope.launch {
            // The whole add runs on the IO dispatcher. If no current music is set, the block
            // returns early without a toast and without dismissing the dialog.
            withContext(Dispatchers.IO) {
              // 将当前音乐转换为RingtoneBean
              val currentMusic = playMusicViewModel.getCurrentMusic()?:return@withContext
              // duration and playCount are passed as empty strings, and the original MusicItem is
              // kept in item.
              val ringtoneBean = currentMusic.let { item ->
                RingtoneBean(
                  id = item.musicId,
                  url = item.uri,
                  iconUrl = item.iconUri,
                  musicName = item.title,
                  singer = item.artist,
                  duration = "",
                  playCount = "",
                  desc = item.album,
                  isLastItem = false,
                  item = currentMusic
                )
              }

              // 添加到选中的歌单中
              val success = SheetRepository.addRingtone(sheet.id, ringtoneBean)

              // A false result from addRingtone is treated as the song already being in the chosen
              // sheet.
              if (success) {
                // 添加成功
                if (LocaleUtil.isModeH() || LocaleUtil.isModeX()) {
                  ToastUtils.showShort("添加成功")
                } else {
                  ToastUtils.showShort("收藏成功")
                }
              } else {
                // 歌曲已存在
                if (LocaleUtil.isModeH() || LocaleUtil.isModeX()) {
                  ToastUtils.showShort("重复添加，歌曲已存在")
                } else {
                  ToastUtils.showShort("重复收藏，歌曲已存在")
                }
              }

              // 关闭弹窗
              dialog.dismiss()
            }
          }
        }

        // 显示底部弹窗
        if (!requireActivity().isFinishing) {
          // Shown only while the activity is not finishing.
          dialog.show()
        }
      }
    }

    // Same flow as the branch above; the only difference is that the toast wording here depends on
    // whether the mode is J.
    if (LocaleUtil.isModeJ() || LocaleUtil.isModeI()) {
      requireView().findViewById<View?>(R.id.iv_sheet)?.click {
        //添加到曲单
        val dialog = BottomAddToSheetDialog(requireActivity())

        // 设置选中回调：将当前音乐添加到选中的歌单
        dialog.setOnSheetSelectedListener { sheet ->
          lifecycleScope.launch {
            withContext(Dispatchers.IO) {
              // 将当前音乐转换为RingtoneBean
              val currentMusic = playMusicViewModel.getCurrentMusic()?:return@withContext
              val ringtoneBean = currentMusic.let { item ->
                RingtoneBean(
                  id = item.musicId,
                  url = item.uri,
                  iconUrl = item.iconUri,
                  musicName = item.title,
                  singer = item.artist,
                  duration = "",
                  playCount = "",
                  desc = item.album,
                  isLastItem = false,
                  item = currentMusic
                )
              }

              // 添加到选中的歌单中
              val success = SheetRepository.addRingtone(sheet.id, ringtoneBean)

              if (success) {
                // 添加成功
                if (LocaleUtil.isModeJ()) {
                  ToastUtils.showShort("添加成功")
                } else {
                  ToastUtils.showShort("收藏成功")
                }
              } else {
                // 歌曲已存在
                if (LocaleUtil.isModeJ()) {
                  ToastUtils.showShort("重复添加，歌曲已存在")
                } else {
                  ToastUtils.showShort("重复收藏，歌曲已存在")
                }
              }

              // 关闭弹窗
              dialog.dismiss()
            }
          }
        }

        // 显示底部弹窗
        if (!requireActivity().isFinishing) {
          dialog.show()
        }
      }
    }
  }

  override fun initDataObserver() {
    // Fires on each playing-item change, including null. A null item skips history, the view model
    // and the like state, but still resets the cover to its default image and the text to empty.
    playerViewModel.playingMusicItem.observe(this) { playingMusic ->
      if (playingMusic != null) {
        saveHistory(playingMusic)
        LogUtil.d("MusicPlay", "当前播放的音乐:" + Gson().toJson(playingMusic))
        playMusicViewModel.setMusicId(playingMusic.musicId)
        playMusicViewModel.setMusic(playingMusic)
        // Re-queries the collection table and reattaches the click listeners for every new item.
        initLikeStatus()
      }

      mDataBinding.apply {
        // Mode Y uses icon_music_default as both placeholder and error image; all other modes use
        // icon_app_logo.
        if (LocaleUtil.isModeY()) {
          Glide.with(requireContext())
            .load(playingMusic?.iconUri ?: "")
            .error(R.drawable.icon_music_default)
            .placeholder(R.drawable.icon_music_default)
            .centerCrop()
            .into(ivCover)
        } else {
          Glide.with(requireContext())
            .load(playingMusic?.iconUri ?: "")
            .error(R.drawable.icon_app_logo)
            .placeholder(R.drawable.icon_app_logo)
            .centerCrop()
            .into(ivCover)
        }


        root.findViewById<TextView?>(R.id.tvArtist)?.text = playingMusic?.artist ?: ""
        if (LocaleUtil.isModeD()) {
          root.findViewById<TextView?>(com.jallenia.base.R.id.tvTitle)?.text = ""
          // Mode D caps the title length: up to 12 characters are shown in full, and a
          // 13-character title shows its first 11 characters followed by "...".
          if (playingMusic?.title != null) {
            if (playingMusic.title.length <= 12) {
              root.findViewById<TextView?>(com.jallenia.base.R.id.tvTitle)?.text =
                playingMusic.title
            } else {
              root.findViewById<TextView?>(com.jallenia.base.R.id.tvTitle)?.text =
                playingMusic.title.substring(0, 11) + "..."
            }
          }
        } else if (LocaleUtil.isModeR()) {
          findView(com.jallenia.base.R.id.tvTitle)?.let {
            // findView returns a View, so it is cast here; any other view type with this id would
            // throw.
            it as TextView
            it.text = playingMusic?.title
          }
          // 如果是本地音乐的模式
          if (playingMusic?.extras?.getBoolean("is_local") == true) {
            findView(R.id.iv_like)?.hide()
            return@observe
          }
          findView(R.id.iv_like)?.show()
        } else if (LocaleUtil.isModeF()) {
          // Mode F also loads the cover into the ShapeableImageView with id iv_cover, if the
          // layout has one.
          root.findViewById<ShapeableImageView?>(R.id.iv_cover)?.let {
            Glide.with(requireContext())
              .load(playingMusic?.iconUri ?: "")
              .error(R.drawable.icon_app_logo)
              .placeholder(R.drawable.icon_app_logo)
              .centerCrop()
              .into(it)
          }
        } else {
          root.findViewById<TextView?>(com.jallenia.base.R.id.tvTitle)?.text =
            playingMusic?.title ?: ""

        }
      }
    }

    playMusicViewModel.getMusicIdLive().observe(this) {
      // Reloads the lyrics for each new value from getMusicIdLive.
      mDataBinding.lyricsView.loadLyrics(it)
    }
    playerViewModel.playProgress.observe(this) {
      mDataBinding.apply {
        if (lyricsView.hasLyrics()) {
          // The progress is multiplied by 1000 before it reaches the lyrics view, so a value of 75
          // becomes 75000. These updates are skipped while no lyrics are loaded.
          lyricsView.updateTime(it * 1000L)
        }
      }
    }

  }

  /**
   * Handled on the main thread. A local-music event hides iv_like in every mode except H. This
   * lookup is not null-checked, so the layout must contain iv_like.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun localMusic(event: LocalMusicEvent) {
    LogUtil.d("LocalMusic", "event22 = ${event.isLocalMusic}")
    if (event.isLocalMusic && !LocaleUtil.isModeH()) {
      isLocalMode = true
      mDataBinding.root.findViewById<View>(R.id.iv_like).hide()
    }
  }

  /**
   * Needs the fragment's view to exist, because it calls requireView. The query uses
   * PlayerViewModel's playing item, while onLikeClick deletes by PlayMusicViewModel's current
   * music; the observer sets both from the same item just before this call.
   */
  private fun initLikeStatus() {
    //初始化音乐的收藏状态
    requireView().findViewById<ImageView?>(R.id.iv_like)?.let { ivLike ->

      CoroutineScope(Dispatchers.IO).launch {
        //通过保存当前的音乐id 从收藏表中查询当前的音乐是否是收藏的
        val musicId = playerViewModel.playingMusicItem.value?.musicId ?: ""
        //查询数据
        val musicCollectionEntity = MusicCollectionRepository.queryById(musicId)
        withContext(Dispatchers.Main) {
          // Selected means a collection row exists for the id. A missing item queries an empty id.
          ivLike.isSelected = musicCollectionEntity != null
          if (LocaleUtil.isModeH()) {
            view?.findViewById<TextView>(R.id.tv_like)?.text =
              if (ivLike.isSelected) "取消收藏" else "收藏"
          }

        }
      }
      // In mode H, tapping the label forwards the click to the icon, so both go through
      // onLikeClick.
      if (LocaleUtil.isModeH()) {
        //收藏
        requireView().findViewById<View?>(R.id.tv_like)?.setOnClickListener {
          //点击iv_like控件的点击事件
          requireView().findViewById<ImageView>(R.id.iv_like).performClick()
        }
      }
      ivLike.setOnClickListener {
        onLikeClick(it)
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // Mode Y forces light status-bar text; other modes pad the status bar with vStatusBar.
    if (LocaleUtil.isModeY()) {
      ImmersionBar.with(this)
        .statusBarDarkFont(false)
        .init()
    } else {
      ImmersionBar.with(this)
        .statusBarView(mDataBinding.vStatusBar)
        .init()
    }
    // The cover rotates only in modes outside this list. If the cover already has an animation
    // attached, it is restarted instead of loading rotate_anim again.
    if (!LocaleUtil.isModeQ() &&
      !LocaleUtil.isModeC() &&
      !LocaleUtil.isModeI() &&
      !LocaleUtil.isModeT() &&
      !LocaleUtil.isModeV() &&
      !LocaleUtil.isModeL() &&
      !LocaleUtil.isModeF() &&
      !LocaleUtil.isModeE() &&
      !LocaleUtil.isModeX() &&
      !LocaleUtil.isModeO()
    ) {
      mDataBinding.apply {
        val animation = ivCover.animation
        if (animation == null) {
          val newAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.rotate_anim)
          ivCover.startAnimation(newAnimation)
        } else {
          animation.start()
        }
      }
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_music
  }

  /**
   * Nothing is loaded lazily; the screen's data comes from the observers set up in
   * initDataObserver.
   */
  override fun lazyLoadData() {
  }

  /**
   * Returns true; localMusic receives LocalMusicEvent only while this fragment is registered with
   * EventBus.
   */
  override fun regEvent(): Boolean {
    return true
  }
}
