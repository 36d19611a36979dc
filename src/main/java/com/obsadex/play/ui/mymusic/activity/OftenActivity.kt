/*
 * Shows the often-played songs held by OftenRepository and lets the user play or delete them.
 * initView binds the player view model, sets up the status bar and list by LocaleUtil style, wires
 * the clicks, then starts a repository load. Rows never come back from that load directly; they
 * arrive when OftenRepository's LiveData emits in initDataObserver, which toggles the empty view
 * and fills the adapter. Playing builds a snow.player Playlist from the adapter's rows and opens
 * PlayMusicActivity, and deleting goes through the repository followed by a reload.
 */
package com.obsadex.play.ui.mymusic.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityMyMusicListBinding
import com.obsadex.play.db.table.OftenEntity
import com.obsadex.play.extension.DefaultDecoration
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.obsadex.play.ui.mymusic.adapter.OftenAdapter
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.fragment.BottomBarFragment
import com.obsadex.play.ui.search.MySearchActivity
import com.jallenia.base.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import com.whct.music.R
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist
import unnamed.LocaleUtil
import unnamed.Navigator
import unnamed.OftenRepository
import unnamed.PlayerBinder
import unnamed.click
import unnamed.divider
import unnamed.dp
import unnamed.gone
import unnamed.hide
import unnamed.show
import unnamed.visible
import java.util.ArrayList

class OftenActivity : BusinessBaseActivity<BaseViewModel<*>, ActivityMyMusicListBinding>() {

    /**
     * lazy defers ViewModelProvider(this) until first use, because a field initializer runs before
     * the activity is attached to its Application and would fail there.
     */
    private val playerViewModel: PlayerViewModel by lazy { ViewModelProvider(this)[PlayerViewModel::class.java] }

    /**
     * One adapter backs every style branch; the observer replaces its rows, and playFromIndex and
     * deleteOften read its current data by position, so positions must match what is on screen.
     */
    private val adapter = OftenAdapter()

    override fun getLayoutId() = R.layout.activity_my_music_list

    override fun initView() {
        // PlayerBinder gets the same view model instance that playFromIndex and the playing-item
        // observer use.
        PlayerBinder.bind(requireContext(), playerViewModel)
        // Branches are checked top-down, so a style matching the first branch gets no status-bar
        // setup even if a later check also matches; only the else branch installs
        // BottomBarFragment into mustContainerAny.
        when {
            LocaleUtil.isPlainStyle() || LocaleUtil.isDividerStyle() || LocaleUtil.isSwipeStyle() -> {}
            LocaleUtil.isBackBarStyle() -> {

                ImmersionBar.with(this)
                    .titleBar(R.id.must_back_any)
                    .statusBarDarkFont(true)
                    .init()
            }
            LocaleUtil.isTitleBarStyle() || LocaleUtil.isSearchStyle() -> {
                ImmersionBar.with(this)
                    .titleBar(R.id.titleBar)
                    .statusBarDarkFont(true)
                    .init()
            }

            LocaleUtil.isSheetStyle() -> {
                Navigator.navigate(requireActivity())
                ImmersionBar.with(this).statusBarDarkFont(false).init()
            }

            else -> {
                // commitAllowingStateLoss does not throw if the activity state has already been
                // saved.
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.must_container_any, BottomBarFragment())
                    .commitAllowingStateLoss()
            }
        }
        val title_tv = getMDataBinding().mustTitleTv

        if (LocaleUtil.isTopBgStyle()){
            // The safe call lets layouts without iv_top_bg skip the image.
            val ivTopBg = getMDataBinding().root.findViewById<ImageView>(R.id.iv_top_bg)
            ivTopBg?.setImageResource(R.drawable.icon_often_bg)
        }

        title_tv.text = "常听歌曲"

        getMDataBinding().mustBackAny.click { finish() }
        // 播放全部歌曲
        getMDataBinding().mustPlayAllAny.click {
            playFromIndex(0)
        }


        val recyclerView = getMDataBinding().mustRecyclerView
        val layoutManager = LinearLayoutManager(requireContext())
        recyclerView.setLayoutManager(layoutManager)

        // In these two styles the adapter and divider are attached 1000 ms later by
        // bindAdapterDelayed; setList can still fill the adapter before then, but the rows only
        // appear once it is attached.
        if (LocaleUtil.isSwipeStyle() || LocaleUtil.isSheetStyle()) {
            // 配置左滑删除
            recyclerView.setSwipeMenuCreator { _, rightMenu, _ ->
                buildSwipeMenu(rightMenu)
            }
            recyclerView.setOnItemMenuClickListener { menuBridge, position ->
                menuBridge.closeMenu()
                // position indexes adapter.data directly, so it relies on the menu position
                // matching the adapter's current list.
                deleteOften(adapter.data[position])
            }
            recyclerView.postDelayed({
                bindAdapterDelayed(recyclerView)
            }, 1000L)

        }else if (LocaleUtil.isDividerStyle()){
            // The divider objects differ only in the spacing value they pass, 16 here and 20 for
            // the search style.
            recyclerView.divider(ListDividerConfig16)
            recyclerView.adapter = adapter
        } else if (LocaleUtil.isSearchStyle()){
            recyclerView.divider(ListDividerConfig20)
            recyclerView.adapter = adapter
        }else{
            recyclerView.adapter = adapter
        }

        // 列表项点击 → 播放对应歌曲
        adapter.setOnItemClickListener { _, _, position ->
            playFromIndex(position)
        }

        if (LocaleUtil.isSearchStyle()){
            val root = getMDataBinding().root
            root.findViewById<View>(R.id.sll_search)?.click {
                MySearchActivity.startActivity(this, 2)
            }
            // delete 删除图标点击
            adapter.addChildClickViewIds(R.id.ll_item_delete)
            // Child clicks only fire for ids registered through addChildClickViewIds, which is why
            // the delete id is registered first.
            adapter.setOnItemChildClickListener { _, view, position ->
                val entity = adapter.data[position]
                if (view.id == R.id.ll_item_delete) deleteOften(entity)

            }
        }

        // Nothing is returned here; the loaded rows reach the screen through the oftenLiveData
        // observer.
        loadOftenData()
    }

    override fun initDataObserver() {

        // 判断播放器播放状态改变UI
        val musicItemLiveData = playerViewModel.playingMusicItem
        // A null item means the player has nothing current, so the container holding the bottom
        // bar is hidden.
        musicItemLiveData.observe(this@OftenActivity) { musicItem: MusicItem? ->
            if (musicItem == null) {
                getMDataBinding().mustContainerAny.hide()
            } else {
                getMDataBinding().mustContainerAny.show()
            }
        }

        OftenRepository.oftenLiveData().observe(this@OftenActivity) { oftens ->
            lifecycleScope.launch {
                val dataBinding = getMDataBinding()
                if (oftens.isEmpty()) {
                    dataBinding.mustEmptyView.show()
                    dataBinding.mustRecyclerView.hide()
                    // A style matching none of these branches only gets the empty view shown and
                    // the list hidden.
                    when{
                        LocaleUtil.isSwipeStyle() -> {
                            dataBinding.mustEmptyView.setEmptyImage(R.drawable.image_empty_bg)
                            dataBinding.mustEmptyView.setEmptyText("暂无数据")
                            dataBinding.mustPlayAllAny.hide()
                        }
                        LocaleUtil.isTopBgStyle() ->{
                            dataBinding.mustEmptyView.setEmptyText("暂无数据")
                        }

                        LocaleUtil.isBackBarStyle() || LocaleUtil.isTitleBarStyle() ||  LocaleUtil.isSheetStyle() ->{
                            dataBinding.mustPlayAllAny.hide()
                        }
                        LocaleUtil.isSearchStyle() -> {
                            dataBinding.mustEmptyView.setEmptyImage(R.drawable.image_empty_bg)
                            dataBinding.mustEmptyView.setEmptyText("")
                            val searchBar = dataBinding.root.findViewById<View>(R.id.sll_search)
                            searchBar.gone()
                            dataBinding.mustPlayAllAny.hide()
                        }
                    }

                } else {
                    // Restores what the empty branch hid for the same styles; other styles keep
                    // their views as they are.
                    if (LocaleUtil.isBackBarStyle() || LocaleUtil.isTitleBarStyle() || LocaleUtil.isSwipeStyle() || LocaleUtil.isSheetStyle()){
                        dataBinding.mustPlayAllAny.show()
                    }else if (LocaleUtil.isSearchStyle()){
                        val searchBar = dataBinding.root.findViewById<View>(R.id.sll_search)
                        searchBar.visible()
                        dataBinding.mustPlayAllAny.visible()
                    }
                    dataBinding.mustEmptyView.hide()
                    dataBinding.mustRecyclerView.show()
                }
                // Called for both branches, so an empty emission also clears stale rows from the
                // adapter.
                adapter.setList(oftens)
            }
        }
    }

    // ==================== 左滑菜单构建 ====================

    private fun buildSwipeMenu(rightMenu: SwipeMenu) {
        // Each row gets a single delete item: sheet style uses a separate background and image at
        // 64x84 dp, other styles use the icon as the background at 56x72 dp.
        val item = SwipeMenuItem(requireContext())
        if (LocaleUtil.isSheetStyle()){
            item.setBackground(R.drawable.shape_sheet_del)
            item.setImage(R.drawable.ic_item_sheet_delete)
            item.setWidth(64.dp)
            item.setHeight(84.dp)
        }else{
            item.setBackground(R.drawable.ic_item_sheet_delete)
            item.setWidth(56.dp)
            item.setHeight(72.dp)
        }
        rightMenu.addMenuItem(item)
    }

    // ==================== RecyclerView 分割线 ====================

    private object SwipeListDividerConfig : (DefaultDecoration) -> Unit {
        override fun invoke(delegate: DefaultDecoration) {
            // The style is read each time the decoration is invoked, giving 12 for sheet style and
            // 16 for swipe style.
            val padding = if (LocaleUtil.isSheetStyle()) 12 else 16
            delegate.setDivider(padding, true)
        }
    }

    // ==================== RecyclerView 分割线 ====================

    private object ListDividerConfig16 : (DefaultDecoration) -> Unit {
        override fun invoke(delegate: DefaultDecoration) {
            delegate.setDivider(16, true)
        }
    }

    private object ListDividerConfig20 : (DefaultDecoration) -> Unit {
        override fun invoke(delegate: DefaultDecoration) {
            delegate.setDivider(20, true)
        }
    }

    private fun bindAdapterDelayed(recyclerView: SwipeRecyclerView) {
        // The adapter and divider are attached together, so the swipe styles show no divider
        // before the delay ends.
        recyclerView.adapter = adapter
        recyclerView.divider(SwipeListDividerConfig)
    }

    // ==================== 数据加载 ====================

    private fun loadOftenData() {
        lifecycleScope.launch {
            // The repository load runs on the IO dispatcher so the main thread is not blocked.
            withContext(Dispatchers.IO) { OftenRepository.loadOftens() }
        }
    }

    // ==================== 播放控制 ====================
    private fun playFromIndex(index: Int) {

        val builder = Playlist.Builder()
        val oftenList: ArrayList<RingtoneBean> = adapter.toRingtoneList()
        // Play-all on an empty list returns here without setting a playlist or opening the player
        // screen.
        if (oftenList.isEmpty()) return

        // Every adapter row becomes one MusicItem in adapter order, so the index from a click or 0
        // from play-all selects the same row in the playlist.
        oftenList.forEach { row ->
            val musicItemBuilder = MusicItem.Builder()
                .setMusicId(row.id)
                .setTitle(row.musicName)
                .setArtist(row.singer)
                .setAlbum(row.desc)
                .setDuration(row.duration.toIntOrNull() ?: 0)
                .autoDuration()
            builder.append(
                musicItemBuilder.setPlayCount(row.playCount.toIntOrNull() ?: 0)
                    .setUri(row.url)
                    .setIconUri(row.iconUrl)
                    .build()
            )
        }
        // The playlist is set before PlayMusicActivity starts, so the new screen opens with this
        // list already handed to the player view model.
        playerViewModel.setPlaylist(builder.build(), index, true)
        startActivity(Intent(requireContext(),PlayMusicActivity::class.java))
    }

    private fun deleteOften(entity: OftenEntity) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // The delete runs on the IO dispatcher; after a 100 ms pause loadOftenData
                // launches its own coroutine, and the updated list arrives through the LiveData
                // observer.
                OftenRepository.delete(entity)
                delay(100L)
                loadOftenData()
            }
        }
    }

    override fun enterLoadInterstitialAd(): Boolean = true
}
