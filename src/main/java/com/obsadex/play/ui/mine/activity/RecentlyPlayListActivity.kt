/*
 * Shows the recently played history as a list that the user can play from, search from, or edit
 * and delete from. loadHistoryData reads all history rows off the main thread and hands them to
 * the adapter. Those adapter rows are then the playlist for playFromPosition and hold the
 * selection used for deletion. Two activity flags, editMode and allSelected, mirror the per-row
 * editMode and isSelect fields, and each path that enters or leaves edit mode rewrites both and
 * calls notifyDataSetChanged. Nearly every view change branches on a LocaleUtil type, so each type
 * shows the same state through different views.
 */
package com.obsadex.play.ui.mine.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obsadex.play.databinding.ActivityRecentlyPlayListBinding
import com.obsadex.play.db.table.RingHistoryEntity
import com.obsadex.play.ui.dialog.DeleteMusicConfirmDialog
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.adapter.RecentlyPlayAdapter
import com.obsadex.play.ui.search.MySearchActivity
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import com.whct.music.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist
import unnamed.AdHelper
import unnamed.DialogHelper
import unnamed.LocaleUtil
import unnamed.RingHistoryManager
import unnamed.clickWithDelay
import unnamed.connectTo
import unnamed.divider
import unnamed.dp
import unnamed.getColor
import unnamed.gone
import unnamed.hide
import unnamed.show
import unnamed.visible

@Suppress("DEPRECATION")
class RecentlyPlayListActivity : AdBaseActivity<BaseViewModel<*>, ActivityRecentlyPlayListBinding>() {
    /**
     * Assigned at the start of initView, before any click can reach playFromPosition, which uses
     * it.
     */
    private lateinit var playerViewModel: PlayerViewModel
    /**
     * Decides whether a row click toggles that row's selection or starts playback; kept in step
     * with each row's editMode field.
     */
    private var editMode = false // 是否为编辑状态
    /**
     * toggleSelectAll branches on this flag rather than rechecking the rows, so paths that change
     * selection set it alongside the rows' isSelect values.
     */
    private var allSelected = false // 是否已全选
    /**
     * Created with the activity, so its list exists before initView attaches it and before
     * loadHistoryData fills it.
     */
    private var adapter: RecentlyPlayAdapter = RecentlyPlayAdapter()


    override fun getLayoutId(): Int = R.layout.activity_recently_play_list

    override fun initView() {
        // The view model is connected here before any click can set a playlist on it.
        playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        requireContext().connectTo(playerViewModel)
        // Each branch passes vStatusBar to ImmersionBar before init; R also sets light status-bar
        // text and a black navigation bar.
        if (LocaleUtil.isTypeR()) {
            ImmersionBar.with(this, false).apply {
                statusBarDarkFont(false)
                navigationBarColorInt(Color.BLACK)
                statusBarView(R.id.vStatusBar)
                init()
            }
        } else if (LocaleUtil.isTypeZ() || LocaleUtil.isTypeF() || LocaleUtil.isTypeE()) {
            // For Z, F and E the title text is set in code; other types keep the title the layout
            // gives.
            mDataBinding.tvTitle.text = "最近播放"
            ImmersionBar.with(this)
                .statusBarView(R.id.vStatusBar)
                .init()
        } else {
            ImmersionBar.with(this)
                .statusBarView(R.id.vStatusBar)
                .init()
        }
        // Listeners are bound before the data arrives; loadHistoryData finishes asynchronously, so
        // a very early click sees an empty adapter.
        bindClickListeners()
        loadHistoryData()


        // Divider choice: A draws a 1dp line, R uses spacing 10, Z a 24dp transparent gap, F
        // spacing 20, and W or E spacing 16. Any other type gets no divider.
        mDataBinding.apply {
            recyclerView.adapter = adapter
            if (LocaleUtil.isTypeA()) {
                // The count check adds the decoration only when none is attached, so running this
                // block again does not stack a second line.
                if (recyclerView.itemDecorationCount <= 0) {
                    recyclerView.addItemDecoration(
                        HorizontalDividerItemDecoration.Builder(this@RecentlyPlayListActivity)
                            .color(getColor("#E5E8ED"))
                            .size(1.dp)
                            .showLastDivider()
                            .build()
                    )
                }
            } else if (LocaleUtil.isTypeR()) {
                recyclerView.divider { setDivider(10, true) }
            } else if (!LocaleUtil.isTypeW()&&!LocaleUtil.isTypeE()) {
                if (LocaleUtil.isTypeZ()) {
                    if (recyclerView.itemDecorationCount <= 0) {
                        recyclerView.addItemDecoration(
                            HorizontalDividerItemDecoration.Builder(requireContext())
                                .color(Color.TRANSPARENT)
                                .size(24.dp)
                                .showLastDivider()
                                .build()
                        )
                    }
                } else if (LocaleUtil.isTypeF()) {
                    recyclerView.divider { setDivider(20, true) }
                }
            } else {
                recyclerView.divider { setDivider(16, true) }
            }
        }

        // In edit mode a click toggles that row; outside edit mode it plays the whole list
        // starting from the clicked row.
        adapter.setOnItemClickListener { _, _, position ->
            if (editMode) {
                adapter.data[position].isSelect = !adapter.data[position].isSelect
                // The label is decided after the toggle from adapter.isAllSelected. For example,
                // unticking one row of a fully selected list sets allSelected to false and
                // restores the "全选" state.
                if (adapter.isAllSelected) {
                    allSelected = true
                    if (LocaleUtil.isTypeC()) {
                        mDataBinding.tvRight.isSelected = true
                    } else if (LocaleUtil.isTypeR()){
                        // R keeps this label in tv_select_all rather than in tvRight.
                        findViewById<TextView>(R.id.tv_select_all).text="取消全选"
                    } else {
                        mDataBinding.tvRight.text = "取消全选"
                    }
                } else {
                    allSelected = false
                    if (LocaleUtil.isTypeC()) {
                        mDataBinding.tvRight.isSelected = false
                    } else if (LocaleUtil.isTypeR()){
                        findViewById<TextView>(R.id.tv_select_all).text="全选"
                    } else {
                        mDataBinding.tvRight.text = "全选"
                    }
                }
                // Only the toggled row is redrawn; updateDeleteButton then recomputes the delete
                // button from all rows.
                adapter.notifyItemChanged(position)
                updateDeleteButton()
            } else {
                playFromPosition(position)
            }
        }
    }

    override fun initDataObserver() {
    }
    /**
     * 删除指定的最近播放
     * @param ringHistoryEntity RingHistoryEntity
     */
    private fun deleteRecently(ringHistoryEntity: RingHistoryEntity){
        // The delete runs on the IO dispatcher, and a reload starts only if the manager reports at
        // least one row removed. loadHistoryData launches its own coroutine and switches to Main
        // for the view changes.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val deleteCount = RingHistoryManager.delete(ringHistoryEntity)
                if (deleteCount>0) {
                    loadHistoryData()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindClickListeners() {
        //点击事件
        mDataBinding.apply {

            // Only type E calls AdHelper.attach here.
            if (LocaleUtil.isTypeE()){
                AdHelper.attach(this@RecentlyPlayListActivity)

            }
            // Plays from the first row; playFromPosition builds the playlist from whatever the
            // adapter holds at click time.
            llPlay.setOnClickListener {
                playFromPosition(0)
            }
            //删除
            tvDelete.setOnClickListener { deleteItem() }
            //全选
            tvRight.setOnClickListener { toggleSelectAll() }
            //搜索框
            shapeLinearLayout.setOnClickListener {
                // Only type F opens search from shapeLinearLayout. ivSearch opens it for every type.
                if (LocaleUtil.isTypeF()) {
                    MySearchActivity.startActivity(this@RecentlyPlayListActivity, 1)
                }
            }
            //进入查找页
            ivSearch.setOnClickListener {
                MySearchActivity.startActivity(this@RecentlyPlayListActivity, 1)
            }
            //进入编辑模式
            ivRight.setOnClickListener {
                // Entering edit mode first applies a common layout. The type branches below then
                // re-show views that those types keep visible while editing.
                shapeLinearLayout.gone()
                tvRight.visibility = View.VISIBLE
                ivRight.visibility = View.GONE
                tvTitle.visibility = View.GONE
                // Each row's editMode field is set so rows can be drawn in edit form, and
                // notifyDataSetChanged redraws all of them.
                adapter.data.forEach { ringHistoryEntity ->
                    ringHistoryEntity.editMode = true
                }
                adapter.notifyDataSetChanged()
                tvDelete.visibility = View.VISIBLE
                llPlay.visibility = View.GONE
                editMode = true

                // For A, C and R the title stays visible; C and R also keep llPlay, A shows
                // ll_like_btn, C shows tv_complete, and R puts ivRight back and shows ll_editing.
                if(LocaleUtil.isTypeA()) {
                    //调整顶部Bar样式
                    findViewById<View>(R.id.ll_like_btn).visible()
                    tvTitle.visibility = View.VISIBLE
                } else if (LocaleUtil.isTypeC()) {
                    findViewById<View>(R.id.tv_complete)?.visible()
                    tvTitle.visibility = View.VISIBLE
                    llPlay.visibility = View.VISIBLE
                } else if (LocaleUtil.isTypeR()){
                    ivRight.visible()
                    tvTitle.visible()
                    llPlay.visible()

                    findViewById<View>(R.id.ll_editing).visible()
                }
                // This sets tvDelete's enabled state from any selection already present in the rows.
                updateDeleteButton()
            }
            //编辑状态退出 or 退出播放记录页面
            ivBack.setOnClickListener {
                // Z toggles its own edit state here: back leaves edit mode if it is on and
                // otherwise closes. Other types leave edit mode here only when not C, so type C
                // always finishes on back and leaves edit mode through tv_complete.
                if (LocaleUtil.isTypeZ()) {
                    if(editMode) {
                        editMode = false
                        allSelected = false
                        // Both row fields are cleared, so re-entering edit mode starts with
                        // nothing selected.
                        adapter.data.forEach { ringHistoryEntity ->
                            ringHistoryEntity.editMode = false
                            ringHistoryEntity.isSelect = false
                        }
                        adapter.notifyDataSetChanged()
                        // These views are looked up from the root with null-safe calls, so layouts
                        // without them are skipped rather than crashing.
                        mDataBinding.root.findViewById<TextView>(R.id.tv_like_finish)?.apply {
                            text="编辑"
                        }
                        mDataBinding.root.findViewById<View>(R.id.ll_like_btn)?.gone()
                    }else{
                        finish()
                    }
                } else if (editMode && !LocaleUtil.isTypeC()) {
                    // Restores the non-edit layout and resets tvRight to the "全选" label, so a
                    // later entry starts from the unselected state.
                    editMode = false
                    adapter.data.forEach { ringHistoryEntity ->
                        ringHistoryEntity.editMode = false
                        ringHistoryEntity.isSelect = false
                    }
                    adapter.notifyDataSetChanged()
                    tvRight.visibility = View.GONE
                    ivRight.visibility = View.VISIBLE
                    allSelected = false
                    tvRight.text = "全选"
                    tvDelete.visibility = View.GONE
                    llPlay.visibility = View.VISIBLE
                    tvTitle.visibility = View.VISIBLE
                    shapeLinearLayout.visible()

                    //复原顶部Bar样式
                    if (LocaleUtil.isTypeA()) {
                        // A hides the search box again, undoing the shapeLinearLayout.visible()
                        // call above.
                        findViewById<View>(R.id.ll_like_btn).gone()
                        shapeLinearLayout.gone()
                    } else if (LocaleUtil.isTypeR()){
                        findViewById<View>(R.id.ll_editing).gone()
                        findViewById<TextView>(R.id.tv_select_all).text = "全选"
                    }
                } else {
                    finish()
                }
            }
            //A类型删除
            if (LocaleUtil.isTypeA()) {
                // Confirming routes through tvDelete's click listener, so deletion stays in deleteItem. Z
                // does the same below.
                findViewById<View>(R.id.tv_like_del).clickWithDelay {
                    DialogHelper.showDeleteConfirmDialog(this@RecentlyPlayListActivity, onSure = {
                        tvDelete.performClick()
                    })
                }
                // While editMode is set, this reuses ivBack's handler, which for A takes the non-C
                // edit-exit branch.
                findViewById<View>(R.id.tv_like_finish).clickWithDelay {
                    ivBack.performClick()
                }
            } else if (LocaleUtil.isTypeC()){
                // C leaves edit mode here and hides this button. Unlike the ivBack path, it resets
                // tvRight's selected flag rather than its text, because C shows select-all through
                // that flag.
                findViewById<View>(R.id.tv_complete)?.clickWithDelay {
                    it.gone()
                    editMode = false
                    adapter.data.forEach { ringHistoryEntity ->
                        ringHistoryEntity.editMode = false
                        ringHistoryEntity.isSelect = false
                    }
                    adapter.notifyDataSetChanged()
                    tvRight.visibility = View.GONE
                    ivRight.visibility = View.VISIBLE
                    allSelected = false
                    tvDelete.visibility = View.GONE
                    tvRight.isSelected = false
                }
            } else if (LocaleUtil.isTypeR()){
                // R's editing bar repeats tvRight and tvDelete: select-all shares toggleSelectAll,
                // and delete opens the confirm dialog only when some row is selected.
                findViewById<View>(R.id.btn_select_all).clickWithDelay {
                    toggleSelectAll()
                }
                findViewById<View>(R.id.btn_delete).clickWithDelay {
                    if (adapter.data.any { it.isSelect }) {
                        val dialog = DeleteMusicConfirmDialog()
                        dialog.setOnConfirmListener {
                            deleteItem()
                        }
                        dialog.showDialog(supportFragmentManager)
                    }
                }
                // Leaves edit mode without touching ivRight, tvTitle or llPlay, which R already
                // keeps visible while editing.
                findViewById<View>(R.id.btn_finish).clickWithDelay {
                    findViewById<View>(R.id.ll_editing).gone()
                    tvRight.visibility = View.GONE
                    tvDelete.visibility = View.GONE
                    shapeLinearLayout.visible()
                    editMode = false
                    adapter.data.forEach { ringHistoryEntity ->
                        ringHistoryEntity.editMode = false
                        ringHistoryEntity.isSelect = false
                    }
                    adapter.notifyDataSetChanged()
                    allSelected = false
                    findViewById<TextView>(R.id.tv_select_all).text = "全选"
                }
            } else if (LocaleUtil.isTypeZ()){
                // Toggles Z's edit mode in place: the label and ll_like_btn follow editMode, and
                // entering also refreshes the delete button from any existing selection.
                mDataBinding.root.findViewById<View>(R.id.tv_like_finish)?.apply {
                    clickWithDelay {
                        if (editMode) {
                            editMode = false
                            allSelected = false
                            adapter.data.forEach { ringHistoryEntity ->
                                ringHistoryEntity.editMode = false
                                ringHistoryEntity.isSelect = false
                            }
                            adapter.notifyDataSetChanged()
                            mDataBinding.root.findViewById<TextView>(R.id.tv_like_finish)?.apply {
                                text="编辑"
                            }
                            mDataBinding.root.findViewById<View>(R.id.ll_like_btn)?.gone()
                        } else {
                            editMode=true
                            adapter.data.forEach { ringHistoryEntity ->
                                ringHistoryEntity.editMode = true
                            }
                            adapter.notifyDataSetChanged()
                            mDataBinding.root.findViewById<TextView>(R.id.tv_like_finish)?.apply {
                                text="完成"
                            }
                            mDataBinding.root.findViewById<View>(R.id.ll_like_btn)?.visible()
                            updateDeleteButton()
                        }
                    }
                }
                mDataBinding.root.findViewById<View>(R.id.tv_like_del)?.apply {
                    //执行删除方法
                    clickWithDelay {
                        // With nothing selected the confirm dialog is not shown at all.
                        if (adapter.data.any { it.isSelect }) {
                            DialogHelper.showConfirmDialog(this@RecentlyPlayListActivity, "是否从列表移除这些歌曲", onSure = {
                                tvDelete.performClick()
                            }
                            )
                        }
                    }
                }
            } else if (LocaleUtil.isTypeF() || LocaleUtil.isTypeE()){
                // F and E delete single rows from each item's ll_item_delete view without edit
                // mode. The row goes through deleteRecently, which reloads the whole list.
                adapter.addChildClickViewIds(R.id.ll_item_delete)
                adapter.setOnItemChildClickListener { _, view, position ->
                    val ringHistoryEntity = adapter.data[position]
                    if (view.id == R.id.ll_item_delete) {
                        deleteRecently(ringHistoryEntity)
                    }
                }
            }
        }
    }

    /**
     * 加载历史歌单数据
     */
    @SuppressLint("SetTextI18n")
    private fun loadHistoryData() {
        // Reads on the IO dispatcher and switches to Main for all adapter and view changes; a null
        // result is treated as an empty history.
        lifecycleScope.launch(Dispatchers.IO) {
            val historyList = RingHistoryManager.loadAll() ?: ArrayList()

            withContext(Dispatchers.Main) {
                // Empty history sets an empty view, hides the play and edit controls, and returns
                // before setList. Of these branches only F and E also clear the list with setList.
                if (historyList.isEmpty()){
                    if (LocaleUtil.isTypeZ()) {
                        // Z inflates its empty view with a null parent and sets its text before
                        // handing it to the adapter.
                        val emptyView=LayoutInflater.from(requireContext()).inflate(R.layout.common_empty_layout,null)
                        emptyView.findViewById<TextView>(R.id.tv_empty_text)?.apply {
                            text="暂无内容，去听音乐吧！"
                        }
                        adapter.setEmptyView(emptyView)
                        mDataBinding.root.findViewById<TextView>(R.id.tv_count)?.apply {
                            text="最近播放（0）"
                        }
                        mDataBinding.root.findViewById<View>(R.id.tv_like_finish)?.gone()
                        mDataBinding.llPlay.gone()
                    } else if (LocaleUtil.isTypeF() || LocaleUtil.isTypeE()) {
                        adapter.setList(ArrayList())
                        adapter.setEmptyView(R.layout.my_empty_layout)
                        mDataBinding.shapeLinearLayout.hide()
                        mDataBinding.llPlay.hide()
                    } else {
                        adapter.setEmptyView(R.layout.my_empty_layout)
                        mDataBinding.llPlay.visibility = View.GONE
                        mDataBinding.ivRight.visibility = View.GONE
                        mDataBinding.shapeLinearLayout.gone()
                    }
                    if (LocaleUtil.isTypeA()) {
                        findViewById<View>(R.id.ll_like_btn).gone()
                    } else if (LocaleUtil.isTypeC()) {
                        // tv_number comes from the base module's resources and is looked up
                        // null-safe, so a missing view is skipped.
                        findViewById<View>(com.jallenia.base.R.id.tv_number)?.gone()
                    } else if (LocaleUtil.isTypeR()){
                        findViewById<View>(R.id.tv_count).gone()
                        findViewById<View>(R.id.ll_editing).gone()
                    }
                    return@withContext
                }
                // setList replaces the adapter's rows, and the count label shows the list size in
                // each type's wording; for example, 12 rows give "共12首歌" for A.
                adapter.setList(historyList)
                if (LocaleUtil.isTypeA()) {
                    mDataBinding.root.findViewById<TextView>(R.id.tv_count).text = "共${historyList.size}首歌"
                } else if (LocaleUtil.isTypeC()) {
                    mDataBinding.root.findViewById<TextView>(com.jallenia.base.R.id.tv_number)?.apply {
                        text="（共${historyList.size}首）"
                    }
                } else if (LocaleUtil.isTypeR()){
                    findViewById<TextView>(R.id.tv_count).text = "共${historyList.size}首音乐"
                } else if (LocaleUtil.isTypeZ()) {
                    // Z, F and E remove an empty view left by an earlier empty load, which matters
                    // when deleteRecently reloads.
                    adapter.removeEmptyView()
                    mDataBinding.root.findViewById<TextView>(R.id.tv_count)?.apply {
                        text="最近播放（${historyList.size}）"
                    }
                    mDataBinding.root.findViewById<View>(R.id.tv_like_finish)?.visible()
                    mDataBinding.llPlay.visible()
                } else if (LocaleUtil.isTypeF() || LocaleUtil.isTypeE()) {
                    adapter.removeEmptyView()
                    mDataBinding.shapeLinearLayout.show()
                    mDataBinding.llPlay.show()
                }
            }
        }
    }
    /**
     * 删除选中条目
     */
    private fun deleteItem() {
        // removeIf walks the rows once. Each selected row gets its own IO coroutine that deletes
        // it by id, and the predicate's isSelect result drops it from the list. For example, with
        // rows a, b and c where b and c are selected, two deletes start and the list becomes just
        // a.
        val removed = adapter.data.removeIf {
            if (it.isSelect) {
                CoroutineScope(Dispatchers.IO).launch {
                    RingHistoryManager.delete(it.id)
                }
            }
            it.isSelect
        }
        // removed is false when nothing was selected, so no redraw, toast or count change happens.
        // Otherwise the counts use the size after removal.
        if (removed) {
            adapter.notifyDataSetChanged()
            showToast("删除成功")
            if (LocaleUtil.isTypeA()) {
                mDataBinding.root.findViewById<TextView>(R.id.tv_count).text = "共${adapter.data.size}首歌"
            } else if (LocaleUtil.isTypeC()) {
                mDataBinding.root.findViewById<TextView>(com.jallenia.base.R.id.tv_number)?.apply {
                    text="（共${adapter.data.size}首）"
                }
            } else if (LocaleUtil.isTypeR()){
                findViewById<TextView>(R.id.tv_count).text = "共${adapter.data.size}首音乐"
            } else if (LocaleUtil.isTypeZ()) {
                mDataBinding.root.findViewById<TextView>(R.id.tv_count)?.apply {
                    text="最近播放（${adapter.data.size}）"
                }
            }
        }
        // No selected rows remain after removal, so this disables tvDelete.
        updateDeleteButton()
        // When the last row is gone, edit mode is turned off and an empty view plus type-specific
        // hiding replace the list controls.
        val binding = mDataBinding
        if (adapter.data.isEmpty()) {
            if (LocaleUtil.isTypeZ()) {
                val emptyView=LayoutInflater.from(requireContext()).inflate(R.layout.common_empty_layout,null)
                emptyView.findViewById<TextView>(R.id.tv_empty_text)?.apply {
                    text="暂无内容，去听音乐吧！"
                }
                adapter.setEmptyView(emptyView)
                mDataBinding.root.findViewById<View>(R.id.tv_like_finish)?.gone()
                mDataBinding.llPlay.gone()
                editMode = false
                allSelected = false
                mDataBinding.root.findViewById<TextView>(R.id.tv_like_finish)?.apply {
                    text="编辑"
                }
                mDataBinding.root.findViewById<View>(R.id.ll_like_btn)?.gone()
            } else {
                adapter.setEmptyView(R.layout.my_empty_layout)
                editMode = false
                binding.ivRight.gone()
                binding.tvDelete.gone()
                binding.tvRight.gone()
                binding.tvTitle.visible()
            }
            // These per-type hides match the ones loadHistoryData applies to an empty history.
            if(LocaleUtil.isTypeA()) {
                findViewById<View>(R.id.ll_like_btn).gone()
            } else if (LocaleUtil.isTypeC()) {
                binding.llPlay.gone()
                findViewById<View>(com.jallenia.base.R.id.tv_number)?.gone()
                findViewById<View>(R.id.tv_complete)?.gone()
            } else if (LocaleUtil.isTypeR()){
                binding.llPlay.gone()
                findViewById<View>(R.id.tv_count).gone()
                findViewById<View>(R.id.ll_editing).gone()
            }
        }
    }

    private fun playFromPosition(position: Int) {
        // The playlist is rebuilt from every adapter row in list order, so position refers to the
        // same row in both.
        val playlistBuilder = Playlist.Builder()
        for (music in adapter.data) {
            val musicItem = MusicItem.Builder()
                .setMusicId(music.musicId)
                .setTitle(music.title)
                .setArtist(music.artist)
                .setAlbum(music.album)
                .setDuration(music.duration)
                .autoDuration()
                .setPlayCount(music.playCount)
                .setUri(music.uri)
                .setIconUri(music.iconUri)
                .build()
            playlistBuilder.append(musicItem)
        }
        // With 5 rows and position 3, for example, the player receives a 5-item playlist with
        // index 3, the fourth row, as the start; the last argument is passed as true.
        playerViewModel.setPlaylist(
            playlistBuilder.build(),
            position,
            true
        )
        // The player screen opens only after the playlist has been handed to the view model.
        startActivity(Intent(requireContext(), PlayMusicActivity::class.java))
    }

    /**
     * 进行全选和取消全选的切换
     */
    private fun toggleSelectAll() {
        val binding = mDataBinding
        // The branch follows allSelected, not the rows, so the item click keeps it in step through
        // adapter.isAllSelected.
        if (!allSelected) {
            // 全选
            adapter.data.forEach { ringHistoryEntity ->
                ringHistoryEntity.isSelect = true
            }
            adapter.notifyDataSetChanged()
            allSelected = true
            // Type C shows the state through tvRight's selected flag, R through tv_select_all's text,
            // and the rest through tvRight's text.
            if (LocaleUtil.isTypeC()) {
                binding.tvRight.isSelected = true
            } else if (LocaleUtil.isTypeR()){
                findViewById<TextView>(R.id.tv_select_all).text="取消全选"
            } else {
                binding.tvRight.text = "取消全选"
            }
        } else {
            // 取消全选
            adapter.data.forEach { ringHistoryEntity ->
                ringHistoryEntity.isSelect = false
            }
            adapter.notifyDataSetChanged()
            allSelected = false
            if (LocaleUtil.isTypeC()) {
                binding.tvRight.isSelected = false
            } else if (LocaleUtil.isTypeR()) {
                findViewById<TextView>(R.id.tv_select_all).text = "全选"
            } else {
                binding.tvRight.text = "全选"
            }
        }
        // Selecting all enables tvDelete when at least one row exists, and clearing disables it.
        updateDeleteButton()
    }

    /**
     * tvDelete is enabled exactly when at least one row is selected. When nothing is selected, C dims tvDelete
     * to half alpha. Other types switch to the same red with 0x4D alpha, about 30%. If
     * shapeBuilder is null the colour stays as it was, but isEnabled still changes.
     */
    private fun updateDeleteButton() {
        // any returns false on an empty list, so an empty history always leaves tvDelete disabled.
        val anySelected = adapter.data.any { it.isSelect }
        if (anySelected) {
            mDataBinding.tvDelete.apply {
                if (LocaleUtil.isTypeC()) {
                    alpha = 1f
                } else {
                    shapeBuilder?.setSolidColor(getColor("#FE2E54"))?.into(this)
                }
                isEnabled = true
            }
            if (LocaleUtil.isTypeR()){
                // R also shows the state through iv_delete_icon's selected flag.
                findViewById<View>(R.id.iv_delete_icon).isSelected = true
            }
        } else {
            mDataBinding.tvDelete.apply {
                if (LocaleUtil.isTypeC()) {
                    alpha = 0.5f
                } else {
                    shapeBuilder?.setSolidColor(getColor("#4DFE2E54"))?.into(this)
                }
                isEnabled = false
            }
            if (LocaleUtil.isTypeR()){
                findViewById<View>(R.id.iv_delete_icon).isSelected  = false
            }
        }
    }
}
