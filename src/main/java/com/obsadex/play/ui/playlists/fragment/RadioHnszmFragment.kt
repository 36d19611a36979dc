/*
 * Shows a vertically paged song list and drives playback of it through the player library's
 * PlayerViewModel. lazyLoadData asks for page 1, and the songs() observer turns the result into a
 * Playlist and the pager adapter. The player's LiveData then updates the controls, moves the pager
 * to the playing item and refreshes the favorite state. Favorite clicks write to
 * MusicCollectionRepository on an IO coroutine and post RefreshListEvent. The activity-scoped
 * PlayMusicViewModel records the current music and id, and onResume sends the playlist again from
 * the last synced song.
 */
package com.obsadex.play.ui.playlists.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.allen.library.CircleImageView
import com.obsadex.play.databinding.FragmentRadioHnszmBinding
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.event.RefreshListEvent
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.obsadex.play.ui.play.viewmodel.PlayMusicViewModel
import com.obsadex.play.ui.playlists.viewmodel.RadioFragmentViewModel
import com.bumptech.glide.Glide
import com.jallenia.base.base.BaseLazyFragment
import com.jallenia.base.util.ToastUtil
import com.gyf.immersionbar.ImmersionBar
import com.whct.music.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import snow.player.PlayMode
import snow.player.PlaybackState
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist
import unnamed.MusicCollectionRepository
import unnamed.bindPlayerService
import unnamed.clickWithTrigger

class RadioHnszmFragment :
    BaseLazyFragment<RadioFragmentViewModel, FragmentRadioHnszmBinding>() {


    companion object {
        fun newInstance(): RadioHnszmFragment {
            return RadioHnszmFragment()
        }
    }
    /**
     * Set only after the first list arrives from mViewModel.songs(), so code that can run earlier
     * checks isInitialized before using it.
     */
    private lateinit var mAdapter: RadioHnszmFragment.SongPagerAdapter


    /**
     * Scoped to this fragment, so each fragment instance gets its own PlayerViewModel, which
     * initView binds to the player service.
     */
    private val playerViewModel by lazy {
        ViewModelProvider(this).get(PlayerViewModel::class.java)
    }

    /**
     * Scoped to the activity, so the current music set here is shared with anything else in that
     * activity that asks for the same view model.
     */
    private val playMusicViewModel by lazy {
        ViewModelProvider(requireActivity()).get(PlayMusicViewModel::class.java)
    }

    /**
     * Holds the musicId of the last playing item seen after the adapter existed; it stays empty
     * until then, and onResume uses that empty value to fall back to the first song.
     */
    private var currentId = "";



    override fun getLayoutId(): Int {
        return R.layout.fragment_radio_hnszm
    }

    override fun initDataObserver() {
        // Each emitted list replaces the playlist and the adapter, so a new list restarts playback
        // at index 0.
        mViewModel.songs().observe(this, Observer {
            val song = it[0];
            // Playback is started before the adapter is set, so the playingMusicItem observer may skip syncing
            // the pager for this first item.
            playRingtones(song.id, 0, it,false)
            mAdapter = SongPagerAdapter(it);
            mDataBinding.h.adapter = mAdapter

        })
        // When the player reports an error, it moves to the next item instead of stopping on the
        // failed one.
        playerViewModel.isError().observe(this, Observer {
            if (it) {
                playerViewModel.skipToNext()
            }
        })
        playerViewModel.playbackState.observe(this, Observer {
            it?.run {
                when (this) {
                    PlaybackState.PLAYING -> mDataBinding.a.setImageResource(R.drawable.icon_pause)
                    PlaybackState.STOPPED -> mDataBinding.a.setImageResource(R.drawable.icon_play)
                    PlaybackState.PAUSED -> mDataBinding.a.setImageResource(R.drawable.icon_play)
                    PlaybackState.ERROR -> mDataBinding.a.setImageResource(R.drawable.icon_play)
                    PlaybackState.NONE -> mDataBinding.a.setImageResource(R.drawable.icon_play)
                    else -> {}
                }
            }

        })
        playerViewModel.textPlayProgress.observe(this, Observer {
            mDataBinding.d.text = it
        })
        // For example, when a LOOP track wraps back to progress 0 while still playing, the task is
        // posted and seeks to 1000 one second later; each zero emission under those conditions
        // posts one more task.
        playerViewModel.playProgress.observe(this, Observer {
            mDataBinding.g.progress = it
            if (it == 0 && playerViewModel.playbackState.value == PlaybackState.PLAYING && playerViewModel.playMode.value == PlayMode.LOOP) {
                mDataBinding.root.postDelayed(delayedSkipTask, 1000)
            }
        })
        playerViewModel.duration.observe(this, Observer {
            mDataBinding.g.max = it
        })
        playerViewModel.textDuration.observe(this, Observer {
            mDataBinding.e.text = it
        })
        playerViewModel.playingMusicItem.observe(this, Observer {
            it ?: return@Observer

            playMusicViewModel.setCurrentMusic(it)

            // The collection lookup runs on an IO coroutine, and only the selected state is set
            // back on Main.
            CoroutineScope(Dispatchers.IO).launch {
                val isCollected = MusicCollectionRepository.isCollected(it.musicId) != null
                withContext(Dispatchers.Main) {
                    mDataBinding.c.isSelected = isCollected
                }
            }

            // playingMusicItem can emit before the song list has loaded, and then there is no pager to sync.
            if(this::mAdapter.isInitialized){
                // Songs are matched by id, so an item that is not in this list gives -1 and the
                // pager stays where it is.
                val songIndex = mAdapter.songs.indexOfFirst {song -> song.id.equals(it.musicId)}
                currentId = it.musicId
                if(songIndex >= 0){
                    mDataBinding.h.setCurrentItem(songIndex,false )
                    // Rebinding the page reloads its cover and restarts its rotation animation.
                    mAdapter.notifyItemChanged(songIndex)
                }

            }

        })
    }

    /**
     * Builds one MusicItem per RingtoneBean, in list order, so list positions and playlist indexes
     * line up. defaultIndex selects the starting item, and isClickPlay is passed on to setPlaylist
     * unchanged.
     */
    private fun playRingtones(
        ringtoneId: String,
        defaultIndex: Int,
        ringtoneList: List<RingtoneBean>,
        isClickPlay : Boolean
    ) {
        val builder = Playlist.Builder()
        for (ringtoneData in ringtoneList) {
            val musicId = ringtoneData.id
            val musicName = ringtoneData.musicName
            val singer = ringtoneData.singer
            val album = ringtoneData.desc
            // duration and playCount arrive as strings; any value that does not parse as an Int
            // becomes 0.
            val duration = ringtoneData.duration.toIntOrNull() ?: 0

            val uri = ringtoneData.url
            val albumArt = ringtoneData.iconUrl

            val musicItemBuilder =
                MusicItem.Builder().setMusicId(musicId).setTitle(musicName).setArtist(singer)
                    .setAlbum(album)
                    .setDuration(duration).autoDuration()

            builder.append(
                musicItemBuilder.setPlayCount(ringtoneData.playCount.toIntOrNull() ?: 0)
                    .setUri(uri).setIconUri(albumArt)
                    .build()
            )
        }
        val playlist = builder.build()
        // The id is recorded in PlayMusicViewModel before the playlist is handed to the player.
        playMusicViewModel.setMusicId(ringtoneId)
        playerViewModel.setPlaylist(playlist, defaultIndex, isClickPlay)
    }

    override fun initView() {
        //开启服务
        requireContext().bindPlayerService(playerViewModel)

        mDataBinding.c.clickWithTrigger {
            // The selected state flips first, and the coroutine reads that new state to decide
            // whether to delete or insert.
            it.isSelected = !it.isSelected
            CoroutineScope(Dispatchers.IO).launch {
                if (!it.isSelected) {
                    val musicItem = playMusicViewModel.getCurrentMusic()
                    // Removal uses PlayMusicViewModel's current music, which the playingMusicItem
                    // observer keeps set; a null item deletes by an empty id.
                    MusicCollectionRepository.delete(musicItem?.musicId ?: "")
                    withContext(Dispatchers.Main) {
                        ToastUtil.showShort("取消收藏成功")
                    }

                } else {

                    // Insertion copies the fields of the player's current item; any field that is
                    // null is stored as an empty string or 0.
                    val musicItem = playerViewModel.playingMusicItem.value
                    // 创建 MusicCollectionEntity 对象
                    val musicEntity = MusicCollectionEntity(
                        id = musicItem?.musicId ?: "",
                        musicName = musicItem?.title ?: "",
                        singer = musicItem?.artist ?: "",
                        desc = musicItem?.album ?: "",
                        url = musicItem?.uri ?: "",
                        iconUrl = musicItem?.iconUri ?: "",
                        duration = musicItem?.duration ?: 0,
                        playCount = musicItem?.playCount ?: 0
                    )

                    // 调用 insert() 函数将数据插入到数据库中
                    MusicCollectionRepository.insert(musicEntity)
                    withContext(Dispatchers.Main) {
                        ToastUtil.showShort("收藏成功")
                    }

                }
                // 收藏通知刷新列表
                EventBus.getDefault().post(RefreshListEvent())
            }

        }

        mDataBinding.b.clickWithTrigger {
            playerViewModel.skipToNext()

        }

        mDataBinding.a.clickWithTrigger {
            playerViewModel.playPause()
            playMusicViewModel.onPlayPauseClick()

        }
        mDataBinding.g.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // The listener's start and stop touch events are forwarded straight to the player
                // view model, which handles the seek itself.
                playerViewModel.onStartTrackingTouch(seekBar!!)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                playerViewModel.onStopTrackingTouch(seekBar)
            }
        })

        mDataBinding.h.orientation = ViewPager2.ORIENTATION_VERTICAL // 设置为垂直方向

        mDataBinding.h.registerOnPageChangeCallback(PageChangeCallback(mDataBinding,this)  )


    }

    /**
     * Declared as a property so that the same Runnable instance that is posted can also be removed
     * in onDestroyView.
     */
    private val delayedSkipTask = Runnable { playerViewModel.seekTo(1000) }


    override fun lazyLoadData() {
        // Loading page 1 is what fires the songs() observer and starts the first playback.
        mViewModel.loadPage(1)

    }

    override fun onDestroyView() {
        // Pending seeks are removed before the view goes away, so none runs after the root view is
        // torn down.
        mDataBinding.root.removeCallbacks(delayedSkipTask)
        super.onDestroyView()
    }


    /**
     * Each song gets one page; positions match the indexes of the playlist built from the same
     * list.
     */
    class SongPagerAdapter(val songs: List<RingtoneBean>) :
        RecyclerView.Adapter<RadioHnszmFragment.SongPagerAdapter.SongViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_radio_page, parent, false)
            return SongViewHolder(view)
        }


        override fun onBindViewHolder(holder: SongViewHolder, position: Int) {
            val song = songs[position]
            Glide.with(holder.itemView)
                .load(song.iconUrl)
                .error(R.drawable.icon_app_logo)
                .placeholder(R.drawable.icon_app_logo)
                .centerCrop()
                .into(holder.coverView)

            // A fresh rotation animation is loaded and started on every bind, including the
            // rebinds triggered by notifyItemChanged.
            val rotateAnimation: Animation =
                AnimationUtils.loadAnimation(
                    holder.itemView.context,
                    R.anim.rotate_anim
                )
            holder.coverView.startAnimation(rotateAnimation)

            holder.titleView.text = song.musicName





        }

        override fun getItemCount(): Int = songs.size

        class SongViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val coverView: CircleImageView = view.findViewById(R.id.ivCover)
            /**
             * The title id comes from the base library's R class, not this app's, so the page
             * layout must contain a view with that id.
             */
            val titleView: TextView = view.findViewById(com.jallenia.base.R.id.tvTitle)
        }
    }



    override fun onResume() {
        super.onResume()
        ImmersionBar.with(requireActivity()).statusBarDarkFont(false).init()

        // Before the first list arrives there is nothing to replay, so resume only refreshes the
        // status bar.
        if(!this::mAdapter.isInitialized){
            return
        }
        // With an empty currentId this search finds no match, and the else branch below then
        // starts from the first song.
        val songIndex = mAdapter.songs.indexOfFirst {song -> song.id.equals(currentId)}

        if(!currentId.equals("")){
            playRingtones(currentId,songIndex,mAdapter.songs,false)
        }else{
            playRingtones(mAdapter.songs[0].id,0,mAdapter.songs,false)
        }

    }


}
