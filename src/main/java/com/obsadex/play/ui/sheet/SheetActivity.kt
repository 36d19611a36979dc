/*
 * Shows the songs of one saved sheet, which arrives as a serialized SheetEntity extra, and lets
 * the user play them, rename or delete the sheet, and remove single songs. initView reads the
 * entity, wires clicks and list setup for the active LocaleUtil style, then calls
 * loadSheetMusicData. That method loads rows from SheetRepository on the IO dispatcher and hands
 * them to updateListUi on the main thread. Each song removal goes through deleteSheetMusic, which
 * reloads the list afterwards so mAdapter follows the repository. Playback builds a Playlist from
 * the adapter, hands it to the shared PlayerViewModel and then opens PlayMusicActivity.
 */
package com.obsadex.play.ui.sheet

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivitySheetBinding
import com.obsadex.play.db.table.SheetEntity
import com.obsadex.play.db.table.SheetMusicEntity
import com.obsadex.play.event.PageSelectEvent
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.fragment.BottomBarFragment
import com.obsadex.play.ui.search.MySearchActivity
import com.obsadex.play.ui.sheet.adapter.SheetAdapter
import com.jallenia.base.base.BaseViewModel
import com.didichuxing.doraemonkit.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.whct.music.R
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist
import unnamed.LocaleUtil
import unnamed.LongPressPopup
import unnamed.SheetDialogs
import unnamed.SheetRepository
import unnamed.bindPlayerViewModel
import unnamed.divider
import unnamed.dp2px
import unnamed.hide
import unnamed.setOnClick
import unnamed.show
import unnamed.toColor

class SheetActivity : BusinessBaseActivity<BaseViewModel<*>, ActivitySheetBinding>() {

    /**
     * Created on first access through this activity's ViewModelProvider, so initDataObserver,
     * initView and playFrom all use one instance for the activity's lifetime.
     */
    private val playerViewModel by lazy {
        ViewModelProvider(this)[PlayerViewModel::class.java]
    }

    /**
     * Assigned in initView from the launch intent; loadSheetMusicData, deleteSheet and renameSheet
     * all read it, so it has to be set before the list is loaded.
     */
    private lateinit var mSheetEntity: SheetEntity

    /**
     * One adapter serves whichever RecyclerView the style uses, either mustRecyclerView or
     * rcv_list.
     */
    private val mAdapter = SheetAdapter()

    override fun getLayoutId() = R.layout.activity_sheet

    override fun initDataObserver() {
        // The mini player container is visible only while a track is playing; in text-menu style
        // the adapter also gets the playing id, or null when nothing plays.
        playerViewModel.playingMusicItem
            .observe(this) {
                if (it == null) {
                    mDataBinding.mustContainerAny.hide()
                } else {
                    mDataBinding.mustContainerAny.show()
                }
                if (LocaleUtil.isTextMenuStyle()) {
                    mAdapter.setPlayingMusicId(it?.musicId)
                }
            }
    }

    override fun initView() {
        adStartInterstitial()
        bindPlayerViewModel(requireContext(), playerViewModel)
        // The bottom bar fragment is attached only for styles outside these nine; the listed
        // styles leave must_container_any without it. commitAllowingStateLoss lets the transaction
        // run even after state has been saved.
        if (!LocaleUtil.isCoralMenuStyle() && !LocaleUtil.isShortTitleStyle() && !LocaleUtil.isNoBottomBarStyle() &&
            !LocaleUtil.isNarrowMenuStyle() && !LocaleUtil.isTallMenuStyle() && !LocaleUtil.isSearchListStyle() &&
            !LocaleUtil.isTextMenuStyle() && !LocaleUtil.isPlainListStyle() && !LocaleUtil.isRoundMenuStyle()) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.must_container_any, BottomBarFragment())
                .commitAllowingStateLoss()
        }
        if (LocaleUtil.isShortTitleStyle() || LocaleUtil.isNarrowMenuStyle() || LocaleUtil.isSearchListStyle() ||
            LocaleUtil.isPlainListStyle()) {
            // Styles with a titleBar view register it with ImmersionBar under a dark-font status
            // bar; round-menu and long-press styles get a light-font status bar; every other style
            // keeps the default.
            ImmersionBar.with(this).titleBar(R.id.titleBar).statusBarDarkFont(true).init()
        } else if (LocaleUtil.isRoundMenuStyle() || LocaleUtil.isLongPressStyle()) {
            ImmersionBar.with(this).statusBarDarkFont(false).init()
        }
        intent?.let {
            // Reads back the Serializable that start() stores under the same "entity" key.
            mSheetEntity = it.getSerializableExtra("entity") as SheetEntity
        }
        mDataBinding.apply {
            titleTextView.text = if (LocaleUtil.isShortTitleStyle()) {
                // Short-title style cuts names longer than eight characters: the ten-character
                // name "Summer Mix" becomes "Summer M...", while a name of exactly eight is shown
                // whole.
                if (mSheetEntity.name.length > 8) {
                    mSheetEntity.name.take(8) + "..." } else { mSheetEntity.name } } else { mSheetEntity.name
            }
            mustBackAny.setOnClick {
                finish()
            }
            mustMoreAny.setOnClick {
                // Opens the overflow popup; a tap on the popup itself or on either of its actions
                // hides it again.
                setPopupVisible(true)
            }
            mustPlayAllAny.setOnClick {
                // Plays the whole sheet from the first song.
                playFrom(0)
            }
            mustPopupAny.setOnClick {
                setPopupVisible(false)
            }
            mustRenameAny.setOnClick {
                setPopupVisible(false)
                // The dialog hands back the new name and a callback, which renameSheet invokes
                // only when the update is not rejected.
                SheetDialogs.showRename(this@SheetActivity) { newName, callback ->
                    renameSheet(newName, callback)
                }
            }
            mustDeleteAny.setOnClick {
                setPopupVisible(false)
                SheetDialogs.showDelete(this@SheetActivity) {
                    // deleteSheet closes this activity once the sheet has been removed.
                    deleteSheet(mSheetEntity)
                }
            }
            if (LocaleUtil.isSearchListStyle()) {
                root.findViewById<View>(R.id.btn_search)?.setOnClick {
                    // The 3 is passed to MySearchActivity as is, together with this sheet's id and
                    // name.
                    MySearchActivity.startActivity(
                        this@SheetActivity, 3, mSheetEntity.id, mSheetEntity.name
                    )
                }
                // Search-list and plain-list layouts show rows in rcv_list, so mustRecyclerView is
                // not configured for them; the two set up the list the same way and differ only in
                // the divider value, 20 versus 15.
                root.findViewById<RecyclerView>(R.id.rcv_list)?.apply {
                    layoutManager = LinearLayoutManager(requireContext())
                    adapter = mAdapter
                    divider { setDivider(20, true) }
                }
            } else if (LocaleUtil.isPlainListStyle()) {
                root.findViewById<RecyclerView>(R.id.rcv_list)?.apply {
                    layoutManager = LinearLayoutManager(requireContext())
                    adapter = mAdapter
                    divider { setDivider(15, true) }
                }
            } else {
                mustRecyclerView.apply {
                    layoutManager = LinearLayoutManager(requireContext())
                    // 删除项
                    setSwipeMenuCreator { _, rightMenu, _ ->
                        val deleteItem = SwipeMenuItem(requireContext())
                        // Long-press style adds no swipe item, so its rows cannot be swiped open
                        // and deletion goes through the long-press popup instead. Each other style
                        // sets its own background, size in dp, and image or text.
                        if (!LocaleUtil.isLongPressStyle()) {
                            if (LocaleUtil.isCoralMenuStyle()) {
                                deleteItem.setBackgroundColor("#FF6969".toColor())
                                deleteItem.setWidth(76.dp2px())
                                deleteItem.setHeight(76.dp2px())
                                deleteItem.setImage(R.drawable.ic_item_sheet_delete)
                                rightMenu.addMenuItem(deleteItem)
                            } else if (LocaleUtil.isIconMenuStyle()) {
                                deleteItem.setBackground(R.drawable.ic_item_sheet_delete)
                                deleteItem.setWidth(48.dp2px())
                                deleteItem.setHeight(48.dp2px())
                                rightMenu.addMenuItem(deleteItem)
                            } else if (LocaleUtil.isShortTitleStyle()) {
                                deleteItem.setBackground(R.drawable.ic_item_sheet_delete)
                                deleteItem.setWidth(68.dp2px())
                                deleteItem.setHeight(48.dp2px())
                                rightMenu.addMenuItem(deleteItem)
                            } else if (LocaleUtil.isNarrowMenuStyle()) {
                                deleteItem.setBackground(R.drawable.ic_item_sheet_delete)
                                deleteItem.setWidth(58.dp2px())
                                deleteItem.setHeight(48.dp2px())
                                rightMenu.addMenuItem(deleteItem)
                            } else if (LocaleUtil.isTallMenuStyle()) {
                                deleteItem.setBackground(R.drawable.ic_item_sheet_delete)
                                deleteItem.setWidth(56.dp2px())
                                deleteItem.setHeight(72.dp2px())
                                rightMenu.addMenuItem(deleteItem)
                            } else if (LocaleUtil.isTextMenuStyle()) {
                                deleteItem.setBackgroundColor("#F44B4B".toColor())
                                deleteItem.setWidth(60.dp2px())
                                deleteItem.setHeight(48.dp2px())
                                deleteItem.setText("移除")
                                deleteItem.setTextColor("#FFFFFF".toColor())
                                deleteItem.setTextSize(14)
                                rightMenu.addMenuItem(deleteItem)
                            } else if (LocaleUtil.isRoundMenuStyle()) {
                                deleteItem.setBackground(R.drawable.shape_sheet_del)
                                deleteItem.setImage(R.drawable.ic_item_sheet_delete)
                                deleteItem.setWidth(64.dp2px())
                                deleteItem.setHeight(84.dp2px())
                                rightMenu.addMenuItem(deleteItem)
                            } else {
                                // Fallback for any style not matched by the checks above.
                                deleteItem.setBackgroundColor("#FF4A84".toColor())
                                deleteItem.setWidth(76.dp2px())
                                deleteItem.setHeight(76.dp2px())
                                deleteItem.setImage(R.drawable.ic_item_sheet_delete)
                                rightMenu.addMenuItem(deleteItem)
                            }
                        }
                    }

                    // adapterPosition indexes mAdapter.data directly.
                    setOnItemMenuClickListener { menuBridge, adapterPosition ->
                        menuBridge.closeMenu()
                        // Removes the swiped row's song; deleteSheetMusic reloads the list
                        // afterwards, so the adapter is not edited here.
                        deleteSheetMusic(mAdapter.data[adapterPosition])
                    }
                    // The adapter, and the round-menu divider, are attached to mustRecyclerView
                    // one second after setup rather than at once; rows passed to setList before
                    // then only appear after this delay.
                    postDelayed({
                        adapter = mAdapter
                        if (LocaleUtil.isRoundMenuStyle()) {
                            divider { setDivider(12, true) }
                        }
                    }, 1000)
                }
            }
            // The tapped position becomes the start index of the playlist built from
            // getRingtoneBeans().
            mAdapter.setOnItemClickListener { adapter, view, position ->
                playFrom(position)
            }
            // Search-list and plain-list styles use rcv_list with a per-row delete button instead
            // of swipe.
            if (LocaleUtil.isSearchListStyle() || LocaleUtil.isPlainListStyle()) {
                // Registering the delete view id lets its clicks reach the child listener below;
                // the id check then ignores clicks from any other registered view.
                mAdapter.addChildClickViewIds(R.id.ll_item_delete)
                mAdapter.setOnItemChildClickListener { adapter, view, position ->
                    val musicEntity = mAdapter.data[position]
                    if (view.id == R.id.ll_item_delete) {
                        deleteSheetMusic(musicEntity)
                    }
                }
            } else if (LocaleUtil.isLongPressStyle()) {
                // The popup's first action does nothing and the second deletes the pressed song.
                // Returning true marks the long press as consumed.
                mAdapter.setOnItemLongClickListener { adapter, view, position ->
                    val musicEntity = mAdapter.data[position]
                    LongPressPopup(view, {
                    }, {
                        deleteSheetMusic(musicEntity)
                    }).show()
                    true
                }
            }
            // Loading starts last, after the adapter and all listeners are in place.
            loadSheetMusicData()
        }
    }

    private fun setPopupVisible(visible: Boolean) {
        if (visible) {
            mDataBinding.mustPopupAny.show()
        } else {
            mDataBinding.mustPopupAny.hide()
        }
    }

    /**
     * Builds a fresh playlist from every song the adapter reports and starts at startIndex; with
     * no songs it returns before touching the player or opening the play screen.
     */
    private fun playFrom(startIndex: Int) {
        val ringtones = mAdapter.getRingtoneBeans()
        if (ringtones.isEmpty()) return
        val playlist = Playlist.Builder().apply {
            ringtones.forEach { ring ->
                ring.run {
                    // duration and playCount are text, and values that do not parse as integers
                    // become 0: "3:20" gives a duration of 0. autoDuration() is set on every item.
                    append(
                        MusicItem
                            .Builder()
                            .setMusicId(id)
                            .setTitle(musicName)
                            .setArtist(singer)
                            .setAlbum(desc)
                            .setDuration(duration.toIntOrNull() ?: 0)
                            .autoDuration()
                            .setPlayCount(playCount.toIntOrNull() ?: 0)
                            .setUri(url)
                            .setIconUri(iconUrl)
                            .build()
                    )
                }
            }
        }
        // The playlist, start index and true flag go to the player first; the play screen is
        // opened only after that.
        playerViewModel.setPlaylist(playlist.build(), startIndex, true)
        startActivity(Intent(requireContext(), PlayMusicActivity::class.java))
    }

    companion object {
        /**
         * Callers open a sheet through this method; the entity travels as a Serializable extra, so
         * the cast in initView relies on SheetEntity being Serializable.
         */
        fun start(context: Context, sheetEntity: SheetEntity) {
            context.startActivity(Intent(context, SheetActivity::class.java).apply {
                putExtra("entity", sheetEntity)
            })
        }
    }

    private fun deleteSheet(sheetEntity: SheetEntity) {
        // The repository delete, the PageSelectEvent(2) post for tall- and text-menu styles, and
        // finish() all run inside the IO block in that order, so the activity closes only after
        // the delete returns.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                SheetRepository.deleteSheet(sheetEntity)
                if (LocaleUtil.isTallMenuStyle() || LocaleUtil.isTextMenuStyle()) {
                    EventBus.getDefault().post(PageSelectEvent(2))
                }
                finish()
            }
        }
    }

    private fun deleteSheetMusic(sheetMusicEntity: SheetMusicEntity) {
        // Deletes on the IO dispatcher, then calls loadSheetMusicData, which launches its own
        // coroutine to fetch and redraw the list.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                SheetRepository.deleteSheetMusic(sheetMusicEntity)
                loadSheetMusicData()
            }
        }
    }

    private fun loadSheetMusicData() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // Queries by the sheet id, then switches to Main because updateListUi changes
                // views and the adapter.
                SheetRepository.getSheetMusicList(mSheetEntity.id).let {
                    withContext(Dispatchers.Main) {
                        updateListUi(it)
                    }
                }
            }
        }
    }

    private fun updateListUi(list: List<SheetMusicEntity>) {
        // Style checks run in order and only the first matching branch applies, so a style that
        // also passes an earlier check never reaches a later branch.
        val isEmpty = list.isEmpty()
        if (isEmpty) {
            mDataBinding.mustEmptyView.show()
            if (LocaleUtil.isEmptyImageStyle()) {
                mDataBinding.mustEmptyView.setEmptyImage(R.drawable.image_empty_bg)
                mDataBinding.mustEmptyView.setEmptyText("暂无数据")
            } else if (LocaleUtil.isTallMenuStyle()) {
                mDataBinding.mustEmptyView.setEmptyImage(R.drawable.image_empty_bg)
                mDataBinding.mustEmptyView.setEmptyText("暂无数据")
                mDataBinding.mustPlayAllAny.hide()
            } else if (LocaleUtil.isIconMenuStyle()) {
                mDataBinding.mustEmptyView.setEmptyText("暂无数据")
            } else if (LocaleUtil.isCountTitleStyle()) {
                // Count-title style shows the count in tv_nums_mf instead of setting an empty
                // message: "(0)" here, and "(5)" for five rows in the branch below.
                mDataBinding.root.findViewById<TextView>(R.id.tv_nums_mf)?.text = "(0)"
            } else if (LocaleUtil.isCoralMenuStyle()) {
                mDataBinding.mustEmptyView.setEmptyText("暂无数据")
            } else if (LocaleUtil.isShortTitleStyle() || LocaleUtil.isNarrowMenuStyle() ||
                LocaleUtil.isTextMenuStyle() || LocaleUtil.isRoundMenuStyle()) {
                mDataBinding.mustPlayAllAny.hide()
            } else if (LocaleUtil.isSearchListStyle()) {
                mDataBinding.mustEmptyView.setEmptyImage(R.drawable.image_empty_bg)
                mDataBinding.mustEmptyView.setEmptyText("") // 这里空着不显示文字
                mDataBinding.mustPlayAllAny.hide()
            } else if (LocaleUtil.isPlainListStyle()) {
                mDataBinding.mustEmptyView.setEmptyImage(R.drawable.image_empty_bg)
                mDataBinding.mustEmptyView.setEmptyText("暂无数据")
                mDataBinding.mustPlayAllAny.hide()
            }
            // mustRecyclerView is hidden for every style when the list is empty, including styles
            // whose rows live in rcv_list.
            mDataBinding.mustRecyclerView.hide()
        } else {
            if (LocaleUtil.isCountTitleStyle()) {
                mDataBinding.root.findViewById<TextView>(R.id.tv_nums_mf)?.text = "(" + list.size.toString() + ")"
            } else if (LocaleUtil.isShortTitleStyle() || LocaleUtil.isNarrowMenuStyle() || LocaleUtil.isTallMenuStyle() ||
                LocaleUtil.isSearchListStyle() || LocaleUtil.isTextMenuStyle() || LocaleUtil.isPlainListStyle() ||
                LocaleUtil.isRoundMenuStyle()) {
                mDataBinding.mustPlayAllAny.show()
            }
            mDataBinding.mustEmptyView.hide()
            // Search-list and plain-list styles never show mustRecyclerView, since their rows are
            // in rcv_list.
            if (!LocaleUtil.isSearchListStyle() && !LocaleUtil.isPlainListStyle()) {
                mDataBinding.mustRecyclerView.show()
            }
        }
        // Runs for empty lists too, so songs that were removed also leave the adapter.
        mAdapter.setList(list)
    }

    private fun renameSheet(name: String, callback: () -> Unit) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // The entity is renamed before updateSheet so the repository sees the new name;
                // the old name is kept to roll back.
                val oldName = mSheetEntity.name
                mSheetEntity.name = name
                SheetRepository.updateSheet(mSheetEntity) { code ->
                    if (code == -2) {
                        // The rejected name is not kept.
                        mSheetEntity.name = oldName
                        // A result code of -2 restores the old name and shows a toast; the dialog
                        // callback is not invoked in that case.
                        ToastUtils.showShort("歌单名称已存在")
                    } else {
                        // For any other code the title is set on the UI thread without the
                        // eight-character cut from initView, then the dialog callback runs, and
                        // tall- and text-menu styles post PageSelectEvent(2) as deleteSheet does.
                        runOnUiThread { mDataBinding.titleTextView.text = name }
                        callback()
                        if (LocaleUtil.isTallMenuStyle() || LocaleUtil.isTextMenuStyle()) {
                            EventBus.getDefault().post(PageSelectEvent(2))
                        }
                    }
                }
            }
        }
    }
}
