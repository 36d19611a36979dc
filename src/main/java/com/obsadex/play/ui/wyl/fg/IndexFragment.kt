/*
 * Builds a home screen of three chart tiles, a new-song grid (grid style only), a choice list and
 * a ranked hot list, all filled from lists the view model returns. lazyLoadData starts the load,
 * and once the load status reaches FINISH the observer refreshes the adapters. The adapters are
 * lateinit and assigned in initView, so initView has to run before a FINISH status arrives.
 * Tapping a song turns the whole list into a player playlist that starts at that row, then
 * attaches the shared bottom bar into fragmentContainer if it is not already attached. The
 * playingMusicItem observer shows or hides that container, while chosen hot-list rows are
 * collected in adItemViews so their feed ads can load once they scroll into view.
 */
package com.obsadex.play.ui.wyl.fg

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obsadex.play.databinding.FragmentHomeCopyBinding
import com.obsadex.play.databinding.IndexTapBinding
import com.obsadex.play.databinding.ItemHomeLayoutBinding
import com.obsadex.play.event.RefreshListEvent
import com.obsadex.play.ui.home.adapter.HomeRingtoneAdapter
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.obsadex.play.ui.main.MainActivity
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.fragment.BottomBarFragment
import com.obsadex.play.ui.search.SearchActivity
import com.obsadex.play.ui.wyl.ChartActivity
import com.obsadex.play.ui.wyl.tool.MiniAdapter
import com.obsadex.play.ui.wyl.vm.HomeFragmentCopyViewModel
import com.jallenia.base.base.AdBaseLazyFragment
import com.gyf.immersionbar.ImmersionBar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import snow.player.PlaybackState
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

import unnamed.ChartItem
import unnamed.Dp
import unnamed.ImageLoader
import unnamed.LoadStatus
import unnamed.LocaleUtil
import unnamed.PlayerHelper
import unnamed.ScrollExposureHelper
import unnamed.ViewExt

class IndexFragment : AdBaseLazyFragment<HomeFragmentCopyViewModel, FragmentHomeCopyBinding>() {

    /**
     * Scoped to this fragment through ViewModelProvider(this); first read in initVar, which
     * triggers its creation.
     */
    private val playerViewModel: PlayerViewModel by lazy {
        ViewModelProvider(this).get(PlayerViewModel::class.java)
    }
    /**
     * One instance for the fragment's lifetime; every attach path checks
     * childFragmentManager.fragments for it first, so it is never added twice.
     */
    private val bottomBarFragment = BottomBarFragment()
    private var ringtoneAdapter: HomeRingtoneAdapter? = null

    companion object{
        fun create() : IndexFragment {
            return IndexFragment();
        }
    }

    private lateinit var newSongAdapter :MiniAdapter<RingtoneBean,ItemHomeLayoutBinding>
    private lateinit var choiceAdapter : MiniAdapter<RingtoneBean,ItemHomeLayoutBinding>
    private lateinit var hotAdapter :MiniAdapter<RingtoneBean,ItemHomeLayoutBinding>
    /**
     * Root views of hot-list rows that currently carry an ad slot; this same list object is passed
     * to ScrollExposureHelper.onVisible.
     */
    private  val  adItemViews : MutableList<View> = mutableListOf()
    /**
     * Each entry holds a title, a background drawable and the id string sent to ChartActivity as
     * the "id" extra; its start flag is set by the play button.
     */
    private val chartItems = mutableListOf(
        ChartItem("热歌榜", com.whct.music.R.drawable.image_bg_hot,"1")  ,
        ChartItem("飙升榜", com.whct.music.R.drawable.image_bg_level,"2"),
        ChartItem("新歌榜", com.whct.music.R.drawable.image_bg_new,"3")

    )

    override fun getLayoutId(): Int = com.whct.music.R.layout.fragment_home_copy

    override fun initDataObserver() {


        // Only FINISH triggers a refresh; newSongAdapter is notified only in grid style, the one
        // case where initView attaches it to a RecyclerView.
        mViewModel.getLoadStatus().observe(this) {
            if (it == LoadStatus.FINISH) {
                choiceAdapter.notifyDataSetChanged()
                hotAdapter.notifyDataSetChanged()
                if (LocaleUtil.isGridStyle()) {
                    newSongAdapter.notifyDataSetChanged()
                }

            }
        }

        // The bottom player bar is only visible while something is playing
        playerViewModel.playingMusicItem.observe(this) {
            if (it == null) {
                ViewExt.hide(mDataBinding.fragmentContainer)
            } else {
                ViewExt.show(mDataBinding.fragmentContainer)
            }
        }
    }

    override fun initVar() {
        super.initVar()
        // Reading playerViewModel here creates it before PlayerHelper is set up with it.
        PlayerHelper.setUp(requireContext(), playerViewModel)
    }

    override fun initView() {
        // Makes the status bar transparent with light icons and lets ImmersionBar offset topBar so
        // it sits below the status bar.
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .titleBar(mDataBinding.topBar)
            .init()

        mDataBinding.mainEntry.setOnClickListener { openMainTab(it) }
        mDataBinding.searchBar.setOnClickListener { openSearch(it) }
        // The hotListPlay button plays the choice list and rankPlay plays the hot list, each from
        // its first row.
        mDataBinding.hotListPlay.setOnClickListener { playChoiceList(it) }
        mDataBinding.rankPlay.setOnClickListener { playHotList(it) }

        mDataBinding.chartList.run {
            // Three columns, so the three chart items fill a single row.
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = MiniAdapter<ChartItem, IndexTapBinding>(chartItems, com.whct.music.R.layout.index_tap) { itemBinding, item, _ ->
                ImageLoader.load(itemBinding.ivBg, item.image)
                itemBinding.imageText.text = item.title
                // Marks the item as started, which stays set on that ChartItem, then opens
                // ChartActivity with start=true; "show" carries whether the bottom bar is
                // currently attached.
                itemBinding.play.setOnClickListener {
                    item.start = true
                    val intent = Intent(requireContext(), ChartActivity::class.java)
                    intent.putExtra("start", item.start)
                    intent.putExtra("id", item.id)
                    intent.putExtra(
                        "show",
                        childFragmentManager.fragments.contains(bottomBarFragment)
                    )
                    startActivity(intent)
                }
                // Tapping the tile itself opens the same chart with start=false and leaves
                // item.start unchanged.
                itemBinding.root.setOnClickListener {
                    val intent = Intent(requireContext(), ChartActivity::class.java)
                    intent.putExtra("start", false)
                    intent.putExtra("id", item.id)
                    intent.putExtra(
                        "show",
                        childFragmentManager.fragments.contains(bottomBarFragment)
                    )
                    startActivity(intent)
                }
            }
        }

        // Always built, even when no RecyclerView shows it; the click handlers keep the bound
        // position i and read the list again at click time.
        newSongAdapter = MiniAdapter(mViewModel.getNewSongList(),com.whct.music.R.layout.item_home_layout) { itemBinding, item, i ->
            itemBinding.tvMusicName.text = item.musicName.trim()
            itemBinding.tvSinger.text = item.singer.trim()

            itemBinding.playImageView.setOnClickListener {
                playRingtones(i,mViewModel.getNewSongList())
            }
            itemBinding.root.setOnClickListener {
                playRingtones(i,mViewModel.getNewSongList())
                val intent = Intent(requireContext(), PlayMusicActivity::class.java)
                intent.putExtra("ID", item.id)
                startActivity(intent)
            }
            ImageLoader.load(itemBinding.imageView, item.iconUrl)
        }
        // The new-song list only exists in the grid style layout
        if (LocaleUtil.isGridStyle()) {
            // rcv_new is looked up as nullable, so a layout without it skips this block quietly.
            mDataBinding.root.findViewById<RecyclerView?>(com.whct.music.R.id.rcv_new)?.let {
                it.adapter = newSongAdapter
                // A horizontal GridLayoutManager with span 3 makes three rows: items 0, 1 and 2
                // fill the first column, 3, 4 and 5 the second, and so on.
                it.layoutManager = GridLayoutManager(requireContext(), 3, LinearLayoutManager.HORIZONTAL, false)
            }
        }


        mDataBinding.choiceRecyclerView.apply {
            choiceAdapter = MiniAdapter(mViewModel.getChoiceList(), com.whct.music.R.layout.item_home_layout) { itemBinding, item, i ->
                itemBinding.tvMusicName.text = item.musicName.trim()
                itemBinding.tvSinger.text = item.singer.trim()

                itemBinding.playImageView.setOnClickListener {
                    playRingtones(i,mViewModel.getChoiceList())
                }
                itemBinding.root.setOnClickListener {
                    playRingtones(i,mViewModel.getChoiceList())
                    val intent = Intent(requireContext(), PlayMusicActivity::class.java)
                    intent.putExtra("ID", item.id)
                    startActivity(intent)
                }
                ImageLoader.load(itemBinding.imageView, item.iconUrl)
            }

            adapter = choiceAdapter
            // Grid style scrolls the choice list sideways in three rows; otherwise it is a plain
            // vertical list.
            layoutManager = if (LocaleUtil.isGridStyle()) GridLayoutManager(
                requireContext(),
                3,
                LinearLayoutManager.HORIZONTAL,
                false
            ) else LinearLayoutManager(requireContext()  )
        }

        mDataBinding.rankList.apply {
            // The binder is called again each time a row is bound, so every branch sets both the
            // shown and the hidden state, because a recycled row may still show what its last
            // position set.
            hotAdapter = MiniAdapter<RingtoneBean, ItemHomeLayoutBinding>(mViewModel.getHotList(), com.whct.music.R.layout.item_home_layout) { itemBinding, item, i ->
                if (LocaleUtil.isGridStyle()) {
                    // Every third row carries a feed ad slot
                    if ((i + 1) % 3 == 0) {
                        ViewExt.show(itemBinding.flAd)
                        // Rows with index 2, 5, 8 and so on are collected here, once each. Their
                        // ads load later, once they scroll into view.
                        if (itemBinding.root !in adItemViews) adItemViews.add(itemBinding.root)

                    }else {
                        ViewExt.hide(itemBinding.flAd)
                        // A recycled root that held an ad at position 2 and is now bound to
                        // position 3 leaves adItemViews here, so the exposure helper no longer
                        // treats it as an ad row.
                        adItemViews.remove(itemBinding.root)
                    }

                    // The first three rows get medal icons: i=0 uses icon_rank_1, i=1 icon_rank_2
                    // and i=2 icon_rank_3.
                    if (i < 3) {

                        itemBinding.root.findViewById<View>(com.whct.music.R.id.ll_rank)?.let {
                            ViewExt.show(it)
                        }
                        itemBinding.root.findViewById<ImageView>(com.whct.music.R.id.iv_rank).setBackground(
                            ContextCompat.getDrawable(
                                requireContext(),
                                when (i) {
                                    0 -> com.whct.music.R.drawable.icon_rank_1
                                    1 -> com.whct.music.R.drawable.icon_rank_2
                                    else -> com.whct.music.R.drawable.icon_rank_3
                                }
                            ))
                    } else {
                        itemBinding.root.findViewById<View>(com.whct.music.R.id.ll_rank)?.let {
                            ViewExt.hide(it)
                        }
                    }

                    // Width and height are set again on every bind, as full width and content
                    // height.
                    itemBinding.root.findViewById<View>(com.whct.music.R.id.ll_func)?.apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                } else {
                    // In list style only the second row (i=1) carries an ad, and its feed starts
                    // right away the first time that root is collected.
                    if ((i + 1) == 2) {
                        ViewExt.show(itemBinding.flAd)
                        if (itemBinding.root !in adItemViews) {
                            adItemViews.add(itemBinding.root)
                            adStartFeed(itemBinding.flAd)
                        }
                    }else {
                        // Any other position hides the slot and drops the root from the collected
                        // list.
                        ViewExt.hide(itemBinding.flAd)
                        adItemViews.remove(itemBinding.root)
                    }
                }

                // The footer is only shown below the last row
                if (i == mViewModel.getHotList().size - 1) {
                    itemBinding.root.findViewById<View?>(com.whct.music.R.id.fl_foot)
                        ?.let { ViewExt.show(it) }
                } else {
                    itemBinding.root.findViewById<View?>(com.whct.music.R.id.fl_foot)
                        ?.let { ViewExt.hide(it) }
                }

                itemBinding.tvMusicName.text = item.musicName.trim()
                itemBinding.tvSinger.text = item.singer.trim()

                // Both the play icon and the row start playback at row i; a row tap also opens the
                // player screen with the song's id.
                itemBinding.playImageView.setOnClickListener {
                    playRingtones(i, mViewModel.getHotList())
                }
                itemBinding.root.setOnClickListener {
                    playRingtones(i, mViewModel.getHotList())
                    val intent = Intent(requireContext(), PlayMusicActivity::class.java)
                    intent.putExtra("ID", item.id)
                    startActivity(intent)
                }
                ImageLoader.load(itemBinding.imageView, item.iconUrl)
            }
            layoutManager = LinearLayoutManager(requireContext())
            adapter = hotAdapter

            if (LocaleUtil.isGridStyle()) {
                // Every hot-list item gets 10dp of space below it and to its right, in grid style
                // only.
                addItemDecoration(object :RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        outRect.bottom = Dp.toPx(10)
                        outRect.right  = Dp.toPx(10)
                    }


                })

            }
        }


        // Loads the feed ad of each collected row once it scrolls into view
        ScrollExposureHelper.onVisible(
            mDataBinding.scroll,
            adItemViews
        ) { rowView ->
            rowView.findViewById<FrameLayout>(com.whct.music.R.id.fl_ad)?.let {
                adStartFeed(it)
            }

        }

    }

    /**
     * The unchecked cast means this fragment must be hosted by MainActivity, or a tap throws
     * ClassCastException.
     */
    private fun openMainTab(view: View) {
        (activity as MainActivity).switchTab(1)

    }

    private fun openSearch(view: View) {
        SearchActivity.startActivity(requireContext( ))
    }

    /**
     * firstOrNull keeps an empty list from throwing; the intent then carries a null ID, and
     * playback receives an empty playlist.
     */
    private fun playChoiceList(view: View) {
        playRingtones(0,mViewModel.getChoiceList())
        val intent = Intent(requireContext(), PlayMusicActivity::class.java)
        intent.putExtra("ID", mViewModel.getChoiceList().firstOrNull()?.id)
        startActivity(intent)
    }

    private fun playHotList(view: View) {
        playRingtones(0,mViewModel.getHotList())
        val intent = Intent(requireContext(), PlayMusicActivity::class.java)
        intent.putExtra("ID", mViewModel.getHotList().firstOrNull()?.id)
        startActivity(intent)
    }

    /**
     * Copies each bean into a MusicItem in list order, so index refers to the same position in the
     * built playlist as in list.
     */
    private fun playRingtones(index: Int,list: List<RingtoneBean>) {
        val playlistBuilder = Playlist.Builder()
        for (item in list) {
            val id = item.id
            val musicName = item.musicName
            val singer = item.singer
            val desc = item.desc
            // Text durations are parsed leniently: "215000" gives 215000, while "" or "3:35" gives
            // 0.
            val duration = item.duration.toIntOrNull() ?: 0
            val url = item.url
            val remoteCoverPath = item.iconUrl
            val musicItemBuilder = MusicItem.Builder()
                .setMusicId(id)
                .setTitle(musicName)
                .setArtist(singer)
                .setAlbum(desc)
                .setDuration(duration)
                .autoDuration()
            // playCount is parsed the same way, so a missing or non-numeric value becomes 0.
            val playCount = item.playCount.toIntOrNull() ?: 0
            val musicItem = musicItemBuilder.setPlayCount( playCount)
                .setUri(url)
                .setIconUri(remoteCoverPath)
                .build()

            playlistBuilder.append(musicItem)
        }

        val playlist = playlistBuilder.build()

        // The full playlist goes to the player with the tapped row as the start position.
        playerViewModel.setPlaylist(playlist, index, true)

        // The bottom bar is attached only on the first play; later plays reuse the fragment
        // already in fragmentContainer.
        if (!childFragmentManager.fragments.contains(bottomBarFragment)) {
            childFragmentManager.beginTransaction()
                .replace(com.whct.music.R.id.fragmentContainer, bottomBarFragment)
                .commit()
        }

    }

    override fun lazyLoadData() {

        // Starts the load whose FINISH status the observer in initDataObserver reacts to.
        mViewModel.loadData();

        // The screen-level ad slot flAd loads with the data, not on scroll exposure.
        adStartFeed(mDataBinding.flAd)

    }

    override fun onResume() {
        super.onResume()

        // A null playback state does not equal PLAYING, so the bar is attached only when playback
        // is known to be active, such as after returning from the player screen.
        if (playerViewModel.playbackState.value == PlaybackState.PLAYING) {
            if (!childFragmentManager.fragments.contains(bottomBarFragment)) {
                childFragmentManager.beginTransaction()
                    .replace(com.whct.music.R.id.fragmentContainer, bottomBarFragment)
                    .commit()
            }
        }
    }

    override fun regEvent(): Boolean {
        // Returning true opts this fragment into event registration by the base class, which
        // reloadData depends on.
        return true
    }

    /**
     * ThreadMode.MAIN delivers RefreshListEvent on the main thread, so touching the adapter here
     * is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reloadData(event: RefreshListEvent) {
        ringtoneAdapter?.notifyDataSetChanged()
    }
}
