/*
 * Shows the user's saved songs from MusicCollectionRepository in a list, plays them, and removes
 * them through a swipe menu or, in variant O, a long-press popup. initView sets up per-variant
 * styling from the LocaleUtil checks, and onResume calls loadLoveData, which reads the repository
 * on the IO dispatcher and hands the rows to loveAdapter on the main thread. Deletion goes through
 * deleteLove, which reloads from the repository instead of removing a row locally. Playback builds
 * a Playlist from the adapter's list, gives it to the PlayerViewModel and opens PlayMusicActivity.
 */
package com.obsadex.play.ui.mymusic.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityMyMusicListBinding
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.ui.mymusic.adapter.LoveAdapter
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.fragment.BottomBarFragment
import com.jallenia.base.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import com.whct.music.R
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist
import unnamed.ActivityHelper
import unnamed.ItemOptionsPopup
import unnamed.LocaleUtil
import unnamed.MusicCollectionRepository
import unnamed.click
import unnamed.colorOf
import unnamed.divider
import unnamed.dp2px
import unnamed.gone
import unnamed.initPlayerViewModel
import unnamed.visible

/**
 * 我的喜爱
 */
class LoveActivity : BusinessBaseActivity<BaseViewModel<*>, ActivityMyMusicListBinding>() {

    /**
     * Created lazily on first use. initView prepares it through initPlayerViewModel,
     * initDataObserver watches its playing item, and playPlaylistFrom replaces its playlist.
     */
    private val playerViewModel: PlayerViewModel by lazy {
        ViewModelProvider(this)[PlayerViewModel::class.java]
    }

    /**
     * Built with the activity but attached to the RecyclerView only after the 1000 ms delay in
     * initView. Before that, loadLoveData can still fill it through setList, and click listeners
     * can still be registered on it.
     */
    private val loveAdapter = LoveAdapter()

    override fun getLayoutId() = R.layout.activity_my_music_list

    override fun enterLoadInterstitialAd(): Boolean = true

    /**
     * The container is shown only while the player reports a non-null playing item, and is hidden
     * again when that item becomes null.
     */
    override fun initDataObserver() {
        val liveData = playerViewModel.playingMusicItem
        liveData.observe(this) { playMusicItem->
            if(playMusicItem == null){
                mDataBinding.mustContainerAny.gone()
            }else{
                mDataBinding.mustContainerAny.visible()
            }
        }
    }

    /**
     * Status-bar setup runs only when neither the G check nor the K check matches. After that,
     * only the first matching branch of T, X, V, Y or O runs. When none of them matches,
     * BottomBarFragment is placed in the container that initDataObserver shows or hides.
     */
    override fun initView() {
        initPlayerViewModel(requireContext(),playerViewModel)
        if(!LocaleUtil.isVariantG()&& !LocaleUtil.isVariantK()){
            if(LocaleUtil.isVariantT()) {
                ImmersionBar.with(this)
                    .titleBar(R.id.must_back_any)
                    .statusBarDarkFont(true)
                    .init()
            }else if(LocaleUtil.isVariantX()){
                ActivityHelper.setup(requireActivity())
                ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .init()
            }else if(LocaleUtil.isVariantV()){
                ImmersionBar.with(this)
                    .titleBar(R.id.titleBar)
                    .statusBarDarkFont(true)
                    .init()
            }else if(LocaleUtil.isVariantY()){
                val ivTop = mDataBinding.root.findViewById<ImageView>(R.id.iv_top)
                ivTop?.setImageResource(R.drawable.img_music_love_top)
            }else if(LocaleUtil.isVariantO()){
                ImmersionBar.with(this)
                    .titleBar(R.id.titleBar)
                    .statusBarDarkFont(false)
                    .init()
            }else{
                // commitAllowingStateLoss lets the commit go through even when the activity state
                // has already been saved, at the cost of losing the transaction if that state is
                // restored.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.must_container_any, BottomBarFragment())
                    .commitAllowingStateLoss()
            }
        }
        with(mDataBinding) {
            // The first matching branch decides the title. For example, H or K gives "我的收藏", X
            // gives "喜欢歌曲", and any variant not listed falls to "我的喜爱".
            mustTitleTv.text = when {
                LocaleUtil.isVariantH()||LocaleUtil.isVariantG()||LocaleUtil.isVariantI()||
                        LocaleUtil.isVariantT()||LocaleUtil.isVariantV()||LocaleUtil.isVariantK()
                -> "我的收藏"
                LocaleUtil.isVariantX()->"喜欢歌曲"
                else -> {
                    "我的喜爱"
                }
            }
            if(LocaleUtil.isVariantI()){
                val ivTopBg = root.findViewById<ImageView?>(R.id.iv_top_bg)
                ivTopBg?.setImageResource(R.drawable.icon_collect_bg)
            }

            mustBackAny.click {
                finish()
            }

            // Play-all is the same call as a row tap, fixed at index 0.
            mustPlayAllAny.click {
                playPlaylistFrom(0)
            }

            mustRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            // The creator runs for each row. In variant O, no item is added, so rows have no swipe
            // menu and deletion is done by long press instead. The other branches differ only in
            // the look and size of the single delete item.
            mustRecyclerView.setSwipeMenuCreator { _, rightMenu, _ ->
                val deleteItem = SwipeMenuItem(requireContext())
                if(!LocaleUtil.isVariantO()){
                    if(LocaleUtil.isVariantG()){
                        deleteItem.apply {
                            setBackgroundColor(colorOf("#FF6969"))
                            width = dp2px(76)
                            height = dp2px(76)
                            setImage(R.drawable.ic_item_sheet_delete)
                        }
                        rightMenu.addMenuItem(deleteItem)
                    }else if(LocaleUtil.isVariantI()){
                        deleteItem.apply {
                            setBackground(R.drawable.ic_item_sheet_delete)
                            width = dp2px(48)
                            height = dp2px(48)
                        }
                        rightMenu.addMenuItem(deleteItem)
                    }else if(LocaleUtil.isVariantT()){
                        deleteItem.setBackground(R.drawable.ic_item_sheet_delete)
                        deleteItem.width = dp2px(68)
                        deleteItem.height = dp2px(48)
                        rightMenu.addMenuItem(deleteItem)
                    }else if(LocaleUtil.isVariantV()){
                        deleteItem.setBackground(R.drawable.ic_item_sheet_delete)
                        deleteItem.width = dp2px(58)
                        deleteItem.height = dp2px(48)
                        rightMenu.addMenuItem(deleteItem)
                    }else if(LocaleUtil.isVariantK()){
                        deleteItem.setBackground(R.drawable.ic_item_sheet_delete)
                        deleteItem.width = dp2px(56)
                        deleteItem.height = dp2px(72)
                        rightMenu.addMenuItem(deleteItem)
                    }else if(LocaleUtil.isVariantY()){
                        deleteItem.apply {
                            setBackgroundColor(colorOf("#F44B4B"))
                            width = dp2px(60)
                            height = dp2px(48)
                            text = "移除"
                            setTextColor(colorOf("#FFFFFF"))
                            textSize = 14
                        }
                        rightMenu.addMenuItem(deleteItem)
                    }else if(LocaleUtil.isVariantX()){
                        deleteItem.setBackground(R.drawable.shape_sheet_del)
                        deleteItem.setImage(R.drawable.ic_item_sheet_delete)
                        deleteItem.width = dp2px(64)
                        deleteItem.height = dp2px(84)
                        rightMenu.addMenuItem(deleteItem)
                    } else {
                        deleteItem.setBackgroundColor(colorOf("#FF4A84"))
                        deleteItem.width = dp2px(60)
                        deleteItem.height = dp2px(60)
                        deleteItem.setImage(R.drawable.ic_item_music_sheet_delete)
                        rightMenu.addMenuItem(deleteItem)
                    }
                }
            }

            // position indexes loveAdapter.data, so the entity removed is the one currently shown
            // at that row. The menu is closed first, and the list is then rebuilt by the reload
            // inside deleteLove.
            mustRecyclerView.setOnItemMenuClickListener { bridge, position ->
                bridge.closeMenu()

                val musicCollectionEntity = loveAdapter.data[position]
                deleteLove(musicCollectionEntity)
            }

            // The adapter and the divider (12 for X, 16 for K) are applied one second after
            // initView. Any variant without these checks gets no divider.
            mustRecyclerView.postDelayed({
                mustRecyclerView.adapter = loveAdapter

                if(LocaleUtil.isVariantX()){
                    mustRecyclerView.divider {
                        setDivider(12,true)
                    }
                }else if(LocaleUtil.isVariantK()){
                    mustRecyclerView.divider {
                        setDivider(16,true)
                    }
                }
            }, 1000)

            // A tap starts playback at the tapped row's index. For example, tapping the third row
            // passes position 2.
            loveAdapter.setOnItemClickListener { _, _, position ->
                playPlaylistFrom(position)
            }

            if(LocaleUtil.isVariantO()){
                // Registered only for variant O, which has no swipe item. The popup's first action
                // is empty and its second deletes the entry. Returning true marks the long press
                // as handled.
                loveAdapter.setOnItemLongClickListener{_,view,position->

                    val musicCollectionEntity = loveAdapter.data[position]
                    ItemOptionsPopup(view,
                        {},
                        {
                            deleteLove(musicCollectionEntity)
                        }).show()
                    true
                }
            }

        }

    }

    /**
     * Deletion is by musicId on the IO dispatcher. After a 100 ms pause, loadLoveData launches a
     * new coroutine that reads the repository again and redraws the list on the main thread.
     */
    private fun deleteLove(musicCollectionEntity:MusicCollectionEntity){
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                MusicCollectionRepository.delete(musicCollectionEntity.musicId)
                delay(100)
                loadLoveData()
            }
        }
    }

    /**
     * Reloading on every resume keeps the list in step with the repository after returning from
     * other screens.
     */
    override fun onResume() {
        super.onResume()
        loadLoveData()
    }

    /**
     * A null result and an empty result are handled the same way. With 3 songs, variant J labels
     * the count "(3)" and variant G labels it "(共3首)". G, T, V, K, Y and X show play-all when the
     * list is non-empty. On an empty result, J shows "(0)", and G, K, T, V, Y and X hide play-all.
     */
    private fun loadLoveData() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val appMusicList: List<MusicCollectionEntity>? = MusicCollectionRepository.getAll()
                withContext(Dispatchers.Main) {
                    if (appMusicList != null&&appMusicList.isNotEmpty()) {
                        if(LocaleUtil.isVariantJ()){
                            val tvNum = mDataBinding.root.findViewById<TextView>(R.id.tv_nums_mf)
                            tvNum?.text = "(${appMusicList.size})"
                        }else if(LocaleUtil.isVariantG()){
                            mDataBinding.mustPlayAllAny.visible()
                            val tvNum = mDataBinding.root.findViewById<TextView>(R.id.tv_nums_mf)
                            tvNum?.text = "(共${appMusicList.size}首)"
                        }else if(LocaleUtil.isVariantT()||LocaleUtil.isVariantV()||
                            LocaleUtil.isVariantK()||
                            LocaleUtil.isVariantY()||
                            LocaleUtil.isVariantX()){
                            mDataBinding.mustPlayAllAny.visible()
                        }

                        mDataBinding.mustEmptyView.gone()
                        // 显示数据列表
                        mDataBinding.mustRecyclerView.visible()
                    } else {
                        mDataBinding.mustEmptyView.visible()
                        if(LocaleUtil.isVariantH()){
                            mDataBinding.mustEmptyView.setImageResource(R.drawable.image_empty_bg)
                            mDataBinding.mustEmptyView.setTips("暂无数据")
                        }else if(LocaleUtil.isVariantI()){
                            mDataBinding.mustEmptyView.setTips("暂无数据")
                        }else if(LocaleUtil.isVariantG()||LocaleUtil.isVariantK()){
                            mDataBinding.mustEmptyView.setImageResource(R.drawable.image_empty_bg)
                            mDataBinding.mustEmptyView.setTips("暂无数据")
                            mDataBinding.mustPlayAllAny.gone()
                        } else if(LocaleUtil.isVariantJ()){
                            val tvNum = mDataBinding.root.findViewById<TextView>(R.id.tv_nums_mf)
                            tvNum?.text = "(0)"
                        }else if(LocaleUtil.isVariantT()||LocaleUtil.isVariantV()||
                            LocaleUtil.isVariantY()||
                            LocaleUtil.isVariantX()){
                            mDataBinding.mustPlayAllAny.gone()
                        }
                        // 隐藏数据列表
                        mDataBinding.mustRecyclerView.gone()
                    }
                    // The list read from the repository is passed on whether or not it is empty,
                    // so the adapter always reflects the latest read, including after the last
                    // song is deleted.
                    loveAdapter.setList(appMusicList)
                }
            }
        }
    }

    /**
     * Returns before touching the player when the adapter's list is empty, so play-all on an empty
     * screen does nothing. Each entry becomes one MusicItem in list order, and position selects
     * the starting item.
     */
    private fun playPlaylistFrom(position: Int){
        val builder = Playlist.Builder()
        val musicList = loveAdapter.getRingtoneList()
        if (musicList.isEmpty()) {
            return
        }
        for (bean in musicList) {
            builder.append(
                MusicItem.Builder()
                    .setMusicId(bean.id)
                    .setTitle(bean.musicName)
                    .setArtist(bean.singer)
                    .setAlbum(bean.desc)
                    .setDuration(bean.duration.toIntOrNull() ?: 0)
                    .autoDuration()
                    .setPlayCount(bean.playCount.toIntOrNull() ?: 0)
                    .setUri(bean.url)
                    .setIconUri(bean.iconUrl)
                    .build()
            )
        }
        // The playlist is handed to the player before PlayMusicActivity starts, so the new screen
        // opens on this list.
        playerViewModel.setPlaylist(builder.build(), position, true)
        startActivity(Intent(requireContext(), PlayMusicActivity::class.java))
    }

}
