/*
 * Shows the user's saved songs from MusicCollectionRepository in a list, starts playback from any
 * row, and runs an edit mode where rows are selected and deleted. Nearly every step forks on
 * AppFlavor predicates, which pick the title, the row spacing, which header views show, and how
 * edit mode is entered and left. The methods share the editing and allSelected flags plus each
 * row's edit-mode and select flags; handlers that change them call notifyDataSetChanged and
 * usually updateDeleteButton so rows and the delete button agree. The list is reloaded on every
 * onResume, and batch deletion posts a RefreshListEvent once all database deletes finish.
 */
package com.obsadex.play.ui.mine.activity

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obsadex.play.databinding.ActivityRecentlyPlayListBinding
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.event.RefreshListEvent
import com.obsadex.play.ui.dialog.DeleteMusicConfirmDialog
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.adapter.CollectionPlayAdapter
import com.obsadex.play.ui.search.MySearchActivity
import com.jallenia.base.R
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.whct.music.R as WhctR
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist
import unnamed.AdMgrFactory
import unnamed.AppEventBus
import unnamed.AppFlavor
import unnamed.DialogHelper
import unnamed.MusicCollectionRepository
import unnamed.bindPlayerViewModel
import unnamed.divider
import unnamed.dpToPx
import unnamed.hide
import unnamed.makeGone
import unnamed.makeVisible
import unnamed.onDebouncedClick
import unnamed.show
import unnamed.toColor

/**
 * Uses the base activity's data-binding setup with the recently-played layout; getLayoutId returns
 * that layout, and initView and initDataObserver are the hooks the base class calls.
 */
class CollectionPlayListActivity : AdBaseActivity<BaseViewModel<*>, ActivityRecentlyPlayListBinding>() {

    /**
     * Set at the start of initView and used by playFrom, so no row tap or play button may run
     * before initView.
     */
    private lateinit var playerViewModel: PlayerViewModel
    /**
     * Created once with the activity, so every reload, selection change and removal works on this
     * same instance and its data list.
     */
    private val adapter = CollectionPlayAdapter()
    /**
     * While true, a row tap flips that row's selection instead of starting playback, and the back
     * button leaves edit mode instead of closing the page.
     */
    private var editing = false
    /**
     * Holds the direction of the next select-all tap; toggleSelectAll reads it, and a row tap in
     * edit mode recomputes it from adapter.isAllSelected.
     */
    private var allSelected = false
    private var firstLoad = true

    override fun getLayoutId() = WhctR.layout.activity_recently_play_list

    override fun initView() {
        // ViewModelProvider(this) scopes the player view model to this activity, and it is bound
        // to the player before any list handler can use it.
        playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        bindPlayerViewModel(requireContext(), playerViewModel)
        // 不同页面对应不同的状态栏
        if (AppFlavor.isEditingBar()) {
            // The editing-bar flavor uses light status-bar text and a black navigation bar; init()
            // comes last because it applies the settings made before it.
            ImmersionBar.with(this, false).apply {
                statusBarDarkFont(false)
                navigationBarColorInt(Color.BLACK)
                statusBarView(WhctR.id.vStatusBar)
                init()
            }
        } else {
            ImmersionBar.with(this).statusBarView(WhctR.id.vStatusBar).init()
        }

        // The when takes the first flavor that matches, so a build where several predicates are
        // true gets the title of the earliest branch; the like-grid flavor sets its own title
        // below.
        mDataBinding.tvTitle.text = when {
            AppFlavor.isCompleteStyle() -> "我的喜欢"
            AppFlavor.isEditingBar() -> "我的喜欢"
            AppFlavor.isLikeList() -> "我的喜欢"
            AppFlavor.isSearchEntry() -> "我喜欢"
            else -> "我的收藏"
        }
        setupListeners()
        mDataBinding.recyclerView.adapter = adapter
        if (AppFlavor.isLikeGrid()) {
            mDataBinding.tvTitle.text = "我的喜爱"
            // 灰色分割线（#E5E8ED）
            if (mDataBinding.recyclerView.itemDecorationCount <= 0) {
                mDataBinding.recyclerView.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(this)
                        .color("#E5E8ED".toColor())
                        .size(dpToPx(1))
                        .showLastDivider()
                        .build()
                )
            }
        } else if (AppFlavor.isEditingBar()) {
            // The divider helper gets a spacing of 10 here, 16 for the wide-divider or ad flavors
            // and 20 for the search-entry flavor.
            mDataBinding.recyclerView.divider { setDivider(10, true) }
        } else if (AppFlavor.isWideDivider() || AppFlavor.isAdEnabled()) {
            mDataBinding.recyclerView.divider { setDivider(16, true) }
        } else {
            if (AppFlavor.isLikeList()) {
                // 透明分割线作为列表项间距
                if (mDataBinding.recyclerView.itemDecorationCount <= 0) {
                    mDataBinding.recyclerView.addItemDecoration(
                        HorizontalDividerItemDecoration.Builder(requireContext())
                            .color(Color.TRANSPARENT)
                            .size(dpToPx(24))
                            .showLastDivider()
                            .build()
                    )
                }
            } else if (AppFlavor.isSearchEntry()) {
                mDataBinding.recyclerView.divider { setDivider(20, true) }
            }
        }

        // In edit mode a tap flips that row's selection and syncs the select-all control with the
        // adapter: with 3 rows and 2 selected, selecting the third makes isAllSelected true, so
        // allSelected becomes true and the control switches to its cancel state.
        adapter.setOnItemClickListener { _, _, position ->
            if (editing) {
                val item = adapter.data[position]
                item.setSelect(!item.isSelect)
                if (adapter.isAllSelected()) {
                    allSelected = true
                    if (AppFlavor.isCompleteStyle()) mDataBinding.tvRight.isSelected = true
                    else if (AppFlavor.isEditingBar()) (findCachedViewById(WhctR.id.tv_select_all) as TextView).text = "取消全选"
                    else mDataBinding.tvRight.text = "取消全选"
                } else {
                    allSelected = false
                    if (AppFlavor.isCompleteStyle()) mDataBinding.tvRight.isSelected = false
                    else if (AppFlavor.isEditingBar()) (findCachedViewById(WhctR.id.tv_select_all) as TextView).text = "全选"
                    else mDataBinding.tvRight.text = "全选"
                }
                // Only the tapped row changed, so only it is rebound.
                adapter.notifyItemChanged(position)
                // The selection count changed, so the delete button's enabled state and color are
                // recomputed.
                updateDeleteButton()
            } else {
                // Outside edit mode the tap plays the whole list starting at the tapped row.
                playFrom(position)
            }
        }
    }

    /**
     * Nothing is observed here; the list is filled by loadCollectionData from onResume.
     */
    override fun initDataObserver() {

    }

    private fun setupListeners() {
        // setupListeners runs once from initView, so the ad is requested once per activity
        // creation.
        if (AppFlavor.isAdEnabled()) {
            AdMgrFactory.showAd(this)
        }
        //播放
        mDataBinding.llPlay.setOnClickListener { playFrom(0) }
        //批量删除收藏歌曲
        mDataBinding.tvDelete.setOnClickListener { deleteItem() }
        //全选
        mDataBinding.tvRight.setOnClickListener { toggleSelectAll() }
        //跳转搜索页
        mDataBinding.shapeLinearLayout.setOnClickListener {
            // The search box navigates only in the search-entry flavor, while the search icon
            // below navigates in every flavor.
            if (AppFlavor.isSearchEntry()) {
                MySearchActivity.startActivity(this, 0)
            }
        }
        mDataBinding.ivSearch.setOnClickListener { MySearchActivity.startActivity(this, 0) }
        //编辑
        mDataBinding.ivRight.setOnClickListener {
            // Entering edit mode hides the search box and title, shows select-all and delete, and
            // puts each row into edit mode; the flavor branches below then re-show the views their
            // layouts keep.
            val binding = mDataBinding
            binding.shapeLinearLayout.hide()
            binding.tvRight.visibility = View.VISIBLE
            binding.ivRight.visibility = View.GONE
            binding.tvTitle.visibility = View.GONE
            for (item in adapter.data) {
                if (item is MusicCollectionEntity) {
                    item.setEditMode(true)
                }
            }
            // Every row's mode changed, so the whole list is rebound.
            adapter.notifyDataSetChanged()
            binding.tvDelete.visibility = View.VISIBLE
            binding.llPlay.visibility = View.GONE
            editing = true
            if (AppFlavor.isLikeGrid()) {
                findViewById<View>(WhctR.id.ll_like_btn).show()
                binding.tvTitle.visibility = View.VISIBLE
            } else if (AppFlavor.isCompleteStyle()) {
                findViewById<View>(WhctR.id.tv_complete)?.show()
                binding.tvTitle.visibility = View.VISIBLE
                binding.llPlay.visibility = View.VISIBLE
            } else if (AppFlavor.isEditingBar()) {
                binding.ivRight.show()
                binding.tvTitle.show()
                binding.llPlay.show()
                findCachedViewById(WhctR.id.ll_editing).show()
            }
            // Right after entering edit mode nothing is normally selected, so the delete button
            // starts in its disabled look.
            updateDeleteButton()
        }
        //返回页面
        mDataBinding.ivBack.setOnClickListener {
            onBackClick()
        }

        // The like-grid delete asks for confirmation and then clicks tvDelete, so it goes through
        // deleteItem; its finish button clicks the back button, so onBackClick leaves edit mode.
        if (AppFlavor.isLikeGrid()) {
            val binding = mDataBinding
            // 删除按钮
            findViewById<View>(WhctR.id.tv_like_del).onDebouncedClick {
                DialogHelper.showRemoveConfirm(this) {
                    binding.tvDelete.performClick()
                }
            }
            // 完成按钮
            findViewById<View>(WhctR.id.tv_like_finish).onDebouncedClick {
                binding.ivBack.performClick()
            }
        } else if (AppFlavor.isCompleteStyle()) {
            //点击完成后退出编辑模式
            findViewById<View>(WhctR.id.tv_complete)?.onDebouncedClick {
                exitEditMode(it)
            }
        } else if (AppFlavor.isEditingBar()) {
            findCachedViewById(WhctR.id.btn_select_all).onDebouncedClick { toggleSelectAll() }
            // With no row selected the tap does nothing; otherwise deletion waits for the dialog's
            // confirm.
            findCachedViewById(WhctR.id.btn_delete).onDebouncedClick {
                // 检查是否选中了任何音乐
                if (adapter.data.any { it is MusicCollectionEntity && it.isSelect }) {
                    // 显示确认对话框
                    DeleteMusicConfirmDialog().apply {
                        setOnConfirmListener { deleteItem() }
                    }.showDialog(supportFragmentManager)
                }
            }
            // Leaves edit mode by clearing each row's edit and select flags and resetting
            // allSelected and the select-all label, so the next edit session starts with nothing
            // selected.
            findCachedViewById(WhctR.id.btn_finish).onDebouncedClick {
                //点击完成后退出编辑模式
                findCachedViewById(WhctR.id.ll_editing).hide()
                mDataBinding.tvRight.visibility = View.GONE
                mDataBinding.tvDelete.visibility = View.GONE
                mDataBinding.shapeLinearLayout.show()
                editing = false
                for (item in adapter.data) {
                    if (item is MusicCollectionEntity) {
                        item.setEditMode(false)
                        item.setSelect(false)
                    }
                }
                adapter.notifyDataSetChanged()
                allSelected = false
                (findCachedViewById(WhctR.id.tv_select_all) as TextView).text = "全选"
            }
        } else if (AppFlavor.isLikeList()) {
            // 直接在DataBinding容器中查找视图
            val binding = mDataBinding
            // One button both enters and leaves edit mode in the like-list flavor; its label shows
            // the action the next tap will take.
            binding.root.findViewById<View>(WhctR.id.tv_like_finish)?.onDebouncedClick {
                if (editing) {
                    editing = false
                    allSelected = false
                    // Clearing the select flags on exit means rows re-entering edit mode start
                    // unselected.
                    adapter.data.forEach { item -> item.apply { setEditMode(false); setSelect(false) } }
                    adapter.notifyDataSetChanged()
                    binding.root.findViewById<TextView>(WhctR.id.tv_like_finish)?.text = "编辑"
                    binding.root.findViewById<View>(WhctR.id.ll_like_btn)?.hide()
                } else {
                    editing = true
                    adapter.data.forEach { item -> item.apply { setEditMode(true) } }
                    adapter.notifyDataSetChanged()
                    binding.root.findViewById<TextView>(WhctR.id.tv_like_finish)?.text = "完成"
                    binding.root.findViewById<View>(WhctR.id.ll_like_btn)?.show()
                    // Called only on entry; on exit the delete controls are hidden.
                    updateDeleteButton()
                }
            }
            // Like the like-grid delete, it confirms and then clicks tvDelete so removal shares
            // deleteItem, but only when at least one row is selected.
            binding.root.findViewById<View>(WhctR.id.tv_like_del)?.onDebouncedClick {
                // 检查是否选中了任何音乐
                if (adapter.data.any { it is MusicCollectionEntity && it.isSelect }) {
                    DialogHelper.showConfirm(this, "是否从列表移除这些歌曲") {
                        binding.tvDelete.performClick()
                    }
                }
            }
        } else if (AppFlavor.isSearchEntry() || AppFlavor.isAdEnabled()) {
            // 1. 给删除按钮加子控件点击
            adapter.addChildClickViewIds(WhctR.id.ll_item_delete)
            // 2. 监听删除按钮点击事件
            adapter.setOnItemChildClickListener { _, view, position ->
                val item = adapter.data[position]
                if (view.id == WhctR.id.ll_item_delete) {
                    // Goes to deleteCollection, which deletes in the database and reloads the
                    // list.
                    deleteCollection(item)
                }
            }
        }


    }

    /**
     * A back tap in edit mode only leaves edit mode; the page closes on the next tap. The
     * complete-style flavor leaves edit mode through its own button, so back closes it directly.
     */
    private fun onBackClick() {
        if (AppFlavor.isLikeList()) {
            if (editing) {
                editing = false
                // Reset so the next select-all tap selects every row.
                allSelected = false
                // 逐个设置每个MusicCollectionEntity为非选中和非编辑模式
                for (item in adapter.data) {
                    if (item is MusicCollectionEntity) {
                        item.setEditMode(false)
                        item.setSelect(false)
                    }
                }
                adapter.notifyDataSetChanged()
                val binding = mDataBinding
                binding.root.findViewById<TextView>(WhctR.id.tv_like_finish)?.text = "编辑"
                binding.root.findViewById<View>(WhctR.id.ll_like_btn)?.hide()
            } else {
                finish()
            }
        } else if (editing && !AppFlavor.isCompleteStyle()) {
            // Restores the non-edit header: select-all and delete hidden, edit icon, play row,
            // title and search box shown.
            editing = false
            // 逐个设置每个MusicCollectionEntity为非选中和非编辑模式
            for (item in adapter.data) {
                if (item is MusicCollectionEntity) {
                    item.setEditMode(false)
                    item.setSelect(false)
                }
            }
            adapter.notifyDataSetChanged()
            val binding = mDataBinding
            binding.tvRight.visibility = View.GONE
            binding.ivRight.visibility = View.VISIBLE
            allSelected = false
            binding.tvRight.text = "全选"
            binding.tvDelete.visibility = View.GONE
            binding.llPlay.visibility = View.VISIBLE
            binding.tvTitle.visibility = View.VISIBLE
            binding.shapeLinearLayout.show()
            if (AppFlavor.isLikeGrid()) {
                findViewById<View>(WhctR.id.ll_like_btn).hide()
                // The like-grid flavor keeps the search box hidden, undoing the show call above.
                binding.shapeLinearLayout.hide() // 导航栏保持隐藏
            } else if (AppFlavor.isEditingBar()) {
                findCachedViewById(WhctR.id.ll_editing).hide()
                (findCachedViewById(WhctR.id.tv_select_all) as TextView).text = "全选"
            }
        } else {
            finish()
        }
    }

    /**
     * Leaves edit mode for the complete-style flavor; the passed view is the tapped done button,
     * which hides itself.
     */
    private fun exitEditMode(view: View) {
        view.hide()
        editing = false
        for (item in adapter.data) {
            if (item is MusicCollectionEntity) {
                item.setEditMode(false)
                item.setSelect(false)
            }
        }
        adapter.notifyDataSetChanged()
        mDataBinding.tvRight.visibility = View.GONE
        mDataBinding.ivRight.visibility = View.VISIBLE
        allSelected = false
        mDataBinding.tvDelete.visibility = View.GONE
        // In this flavor tvRight's selected state is the select-all indicator, so it is cleared
        // together with allSelected.
        mDataBinding.tvRight.isSelected = false
    }

    private fun loadCollectionData() {
        // The repository read runs on IO and all view work runs on Main. A null result is treated
        // as an empty collection. The load ends with the activity.
        lifecycleScope.launch(Dispatchers.IO) {
            val list = MusicCollectionRepository.getAll() ?: ArrayList()
            withContext(Dispatchers.Main) {
                // With rows the adapter takes the list and each flavor writes its count label, for
                // example 12 rows put 12 into the count text.
                if (list.isNotEmpty()) {
                    adapter.setList(list)
                    if (AppFlavor.isLikeGrid()) {
                        (mDataBinding.root.findViewById<View>(WhctR.id.tv_count) as TextView).text = "共${list.size}首歌"
                    } else if (AppFlavor.isCompleteStyle()) {
                        mDataBinding.root.findViewById<TextView>(R.id.tv_number)?.text = "（共${list.size}首）"
                    } else if (AppFlavor.isEditingBar()) {
                        (findCachedViewById(WhctR.id.tv_count) as TextView).text = "共${list.size}首音乐"
                    } else if (AppFlavor.isLikeList()) {
                        // 喜欢页：移除空视图
                        adapter.removeEmptyView()
                        mDataBinding.root.findViewById<TextView>(WhctR.id.tv_count)?.text = "我的喜欢（${list.size}）"
                        // 显示编辑按钮（tv_like_finish）
                        mDataBinding.root.findViewById<View>(WhctR.id.tv_like_finish)?.show()
                        // 显示播放按钮
                        mDataBinding.llPlay.show()
                    } else if (AppFlavor.isSearchEntry() || AppFlavor.isAdEnabled()) {
                        // These flavors hide the search box and play row when the list is empty,
                        // so they are shown again here.
                        adapter.removeEmptyView()
                        mDataBinding.shapeLinearLayout.makeVisible()
                        mDataBinding.llPlay.makeVisible()
                    }
                } else {
                    // The like-list flavor builds its own empty view with custom text, inflated
                    // without a parent since the adapter hosts it.
                    if (AppFlavor.isLikeList()) {
                        // 喜欢页：空视图，隐藏编辑按钮和播放按钮
                        val view = LayoutInflater.from(requireContext())
                            .inflate(WhctR.layout.common_empty_layout, null)
                        view.findViewById<TextView>(WhctR.id.tv_empty_text)?.text = "暂无内容，去听音乐吧！"
                        adapter.setEmptyView(view)
                        mDataBinding.root.findViewById<TextView>(WhctR.id.tv_count)?.text = "我的喜欢（0）"
                        mDataBinding.root.findViewById<View>(WhctR.id.tv_like_finish)?.hide()
                        mDataBinding.llPlay.hide()
                    } else if (AppFlavor.isSearchEntry() || AppFlavor.isAdEnabled()) {
                        // 列表没有音频时展示空视图
                        adapter.setList(arrayListOf())
                        adapter.setEmptyView(WhctR.layout.my_empty_layout)
                        mDataBinding.shapeLinearLayout.makeGone()
                        mDataBinding.llPlay.makeGone()
                    }
                    else {
                        // The other flavors clear the adapter's list in place and rebind before
                        // setting the empty view.
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                        adapter.setEmptyView(WhctR.layout.my_empty_layout)
                        mDataBinding.llPlay.visibility = View.GONE
                        mDataBinding.ivRight.visibility = View.GONE
                        mDataBinding.shapeLinearLayout.hide()
                    }

                    // Flavor views that only make sense with rows, such as counts and edit bars,
                    // are hidden for an empty list.
                    if (AppFlavor.isLikeGrid()) {
                        findViewById<View>(WhctR.id.ll_like_btn).hide()
                    } else if (AppFlavor.isCompleteStyle()) {
                        val tvNumber = findViewById<View>(R.id.tv_number)
                        if (tvNumber != null) {
                            tvNumber.hide()
                        }
                    } else if (AppFlavor.isEditingBar()) {
                        findCachedViewById(WhctR.id.tv_count).hide()
                        findCachedViewById(WhctR.id.ll_editing).hide()
                    }
                }
            }
        }
    }

    /**
     * Builds a playlist of every adapter row in list order, so position indexes the same song:
     * position 2 starts the third song with the others queued. The play-all button passes 0.
     */
    private fun playFrom(position: Int) {
        val playlistBuilder = Playlist.Builder()
        adapter.data.forEach { item ->
            playlistBuilder.append(
                MusicItem.Builder().setMusicId(item.musicId).setTitle(item.title)
                    .setArtist(item.artist)
                    .setAlbum(item.album)
                    .setDuration(item.duration)
                    .autoDuration().setPlayCount(item.playCount)
                    .setUri(item.uri)
                    .setIconUri(item.iconUri)
                    .build()
            )
        }
        playerViewModel.setPlaylist(playlistBuilder.build(), position,true)
        // The player screen opens right after the playlist is handed to the player view model.
        startActivity(Intent(requireContext(), PlayMusicActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume shows collection changes made on other screens, and on first
        // start this is the initial load.
        loadCollectionData()
    }

    /**
     * Deletes one entity and reloads; the repository result is the number of rows removed, so 0
     * leaves the list as it is.
     */
    private fun deleteCollection(item: MusicCollectionEntity) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // The list is reloaded only when at least one row was deleted. loadCollectionData
                // starts its own IO coroutine and switches to Main for the UI, so calling it from
                // this IO block is fine.
                val result = MusicCollectionRepository.delete(item)
                if (result > 0) {
                    // 数据库中删除成功，重新加载数据确保UI与数据一致
                    loadCollectionData()
                }
            }
        }
    }

    private fun deleteItem() {
        // The predicate both queues the database delete for each selected row and returns
        // isSelect, so the rows removed from the adapter are exactly the ones sent for deletion.
        // Each delete runs in its own IO coroutine, and the adapter list changes at once without
        // waiting for them; the refresh event waits for them all.
        val deletes = mutableListOf<Job>()
        // removeIf returns true only when at least one row was removed.
        val result = adapter.data.removeIf { item ->
            if (item.isSelect) {
                deletes += CoroutineScope(Dispatchers.IO).launch {
                    // 从数据库中删除选中的音乐
                    MusicCollectionRepository.delete(item.musicId)
                }
            }
            item.isSelect
        }
        
        if (result) {
            // 通知适配器数据已变更
            adapter.notifyDataSetChanged()
            // 删除完成后发送刷新列表事件
            CoroutineScope(Dispatchers.IO).launch {
                deletes.joinAll()
                AppEventBus.getInstance().post(RefreshListEvent())
            }
            // 显示删除成功提示
            showToast("删除成功")

            // 更新歌曲数量文本
            if (AppFlavor.isLikeGrid()) {
                (mDataBinding.root.findViewById<View>(WhctR.id.tv_count) as TextView).text = "共${adapter.data.size}首歌"
            } else if (AppFlavor.isCompleteStyle()) {
                mDataBinding.root.findViewById<TextView>(R.id.tv_number)?.text = "（共${adapter.data.size}首）"
            } else if (AppFlavor.isEditingBar()) {
                (findCachedViewById(WhctR.id.tv_count) as TextView).text = "共${adapter.data.size}首音乐"
            } else if (AppFlavor.isLikeList()) {
                mDataBinding.root.findViewById<TextView>(WhctR.id.tv_count)?.text = "我的喜欢（${adapter.data.size}）"
            }
        }
        
        // 更新删除按钮状态
        updateDeleteButton()

        // 处理空视图
        val binding = mDataBinding
        // When the last rows were removed, edit mode ends and the page switches to its empty state
        // without a reload.
        if (adapter.data.isEmpty()) {
            if (AppFlavor.isLikeList()) {
                // 喜欢页：显示空视图
                val view = LayoutInflater.from(requireContext()).inflate(WhctR.layout.common_empty_layout, null)
                view.findViewById<TextView>(WhctR.id.tv_empty_text)?.text = "暂无内容，去听音乐吧！"
                adapter.setEmptyView(view)
                // 隐藏编辑按钮
                binding.root.findViewById<View>(WhctR.id.tv_like_finish)?.hide()
                // 隐藏播放按钮
                binding.llPlay.hide()
                // 重置编辑模式状态
                editing = false
                allSelected = false
                // 恢复编辑按钮文案
                binding.root.findViewById<TextView>(WhctR.id.tv_like_finish)?.text = "编辑"
                // 隐藏编辑按钮组
                binding.root.findViewById<View>(WhctR.id.ll_like_btn)?.hide()
            } else {
                // 收藏页和其他页面：显示无音乐界面
                adapter.setEmptyView(WhctR.layout.my_empty_layout)
                
                // 重置编辑模式状态
                editing = false
                // With nothing to edit, the edit icon, delete and select-all are hidden and the
                // title comes back.
                binding.ivRight.hide()
                binding.tvDelete.hide()
                binding.tvRight.hide()
                binding.tvTitle.show()
            }

            if (AppFlavor.isLikeGrid()) {
                findViewById<View>(WhctR.id.ll_like_btn).hide()
            } else if (AppFlavor.isCompleteStyle()) {
                binding.llPlay.hide()
                findViewById<View>(R.id.tv_number)?.hide()
                findViewById<View>(WhctR.id.tv_complete)?.hide()
            } else if (AppFlavor.isEditingBar()) {
                binding.llPlay.hide()
                findCachedViewById(WhctR.id.tv_count).hide()
                findCachedViewById(WhctR.id.ll_editing).hide()
            }
        }
    }

    /**
     * The direction follows allSelected rather than counting rows, and either way every row's
     * select flag is set and the whole list rebound.
     */
    private fun toggleSelectAll() {
        val binding = mDataBinding
        // Not all selected, so every row is selected and the control switches to its cancel state;
        // tapping again clears them all.
        if (!allSelected) {
            for (item in adapter.data) {
                item.apply { setSelect(true) }
            }
            adapter.notifyDataSetChanged()
            allSelected = true
            if (AppFlavor.isCompleteStyle()) {
                binding.tvRight.isSelected = true
            } else if (AppFlavor.isEditingBar()) {
                (findCachedViewById(WhctR.id.tv_select_all) as TextView).text = "取消全选"
            } else {
                binding.tvRight.text = "取消全选"
            }
        } else {
            for (item in adapter.data) {
                item.apply { setSelect(false) }
            }
            adapter.notifyDataSetChanged()
            allSelected = false
            if (AppFlavor.isCompleteStyle()) {
                binding.tvRight.isSelected = false
            } else if (AppFlavor.isEditingBar()) {
                (findCachedViewById(WhctR.id.tv_select_all) as TextView).text = "全选"
            } else {
                binding.tvRight.text = "全选"
            }
        }
        updateDeleteButton()
    }

    /**
     * Counts selected entities to drive the delete button: any selection enables it, none disables
     * it.
     */
    private fun updateDeleteButton() {
        // 查找选中歌曲数量
        val selectedCount = adapter.data.count { item ->
            if (item is MusicCollectionEntity) {
                item.isSelect
            } else {
                false
            }
        }
        
        // 更新删除按钮状态
        val binding = mDataBinding
        if (selectedCount > 0) {
            val shapeTextView = binding.tvDelete
            // The complete-style flavor shows the state by opacity, the others by swapping the
            // button's solid color through its shape builder.
            if (AppFlavor.isCompleteStyle()) {
                // 不透明
                shapeTextView.alpha = 1f
            } else {
                // 设置背景色#FE2E54
                shapeTextView.shapeBuilder?.setSolidColor("#FE2E54".toColor())?.into(shapeTextView)
            }
            // The enabled flag follows the count, so taps on tvDelete with nothing selected are
            // ignored.
            shapeTextView.isEnabled = true
            // 设置删除图标为选中状态
            if (AppFlavor.isEditingBar()) {
                // The editing-bar flavor also switches its delete icon to its selected state.
                findCachedViewById(WhctR.id.iv_delete_icon).isSelected = true
            }
        } else {
            val shapeTextView = binding.tvDelete
            if (AppFlavor.isCompleteStyle()) {
                // 50%透明度
                shapeTextView.alpha = 0.5f
            } else {
                // 设置背景色#4DFE2E54
                shapeTextView.shapeBuilder?.setSolidColor("#4DFE2E54".toColor())?.into(shapeTextView)
            }
            shapeTextView.isEnabled = false
            // 设置删除图标为未选中状态
            if (AppFlavor.isEditingBar()) {
                findCachedViewById(WhctR.id.iv_delete_icon).isSelected = false
            }
        }
    }

}
