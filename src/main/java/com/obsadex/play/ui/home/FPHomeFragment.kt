/*
 * Builds the home screen: it sets up the ringtone list, and in some styles also selected and rank
 * lists, a banner and news rows, then fills them from LiveData on HomeFragmentViewModel. Which
 * sections get built depends on the LocaleUtil home-style checks, which initView, setupRankList,
 * onRefresh and onResume each read separately. The refresh and load-more callbacks store the
 * RefreshLayout so the ringtone observers can stop its spinner once data arrives. A tap on a list
 * turns that adapter's RingtoneBean data into a Playlist, hands it to the PlayerViewModel and
 * opens PlayMusicActivity. In the my-music style, onResume reloads three counters from local
 * repositories.
 */
package com.obsadex.play.ui.home

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obsadex.play.databinding.FragmentFpHomeBinding
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.db.table.OftenEntity
import com.obsadex.play.db.table.RingHistoryEntity
import com.obsadex.play.event.RefreshListEvent
import com.obsadex.play.repository.bean.NewsBean
import com.obsadex.play.ui.StubActivity
import com.obsadex.play.ui.article.ArticleDetailFragment
import com.obsadex.play.ui.home.adapter.HomeRingtoneAdapter
import com.obsadex.play.ui.home.adapter.HomeSelectedAdapter
import com.obsadex.play.ui.home.adapter.HomeWplayRankAdapter
import com.obsadex.play.ui.home.viewmodel.HomeFragmentViewModel
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.obsadex.play.ui.mymusic.activity.LoveActivity
import com.obsadex.play.ui.mymusic.activity.OftenActivity
import com.obsadex.play.ui.mymusic.activity.RecentlyActivity
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.fragment.BottomBarFragment
import com.obsadex.play.ui.rank.activity.FeatureRankActivity
import com.obsadex.play.ui.rank.fragment.RankFragment
import com.obsadex.play.ui.search.SearchActivity
import com.obsadex.play.ui.web.WebViewActivity
import com.obsadex.play.view.decoration.GridSpacingItemDecoration
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jallenia.base.base.AdBaseLazyFragment
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.whct.music.R
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

import unnamed.DensityUtil
import unnamed.DividerOrientation
import unnamed.FeedAdHost
import unnamed.LocaleUtil
import unnamed.MusicCollectionRepository
import unnamed.OftenRepository
import unnamed.RingHistoryRepository
import unnamed.clickWithDebounce
import unnamed.divider
import unnamed.dpToPx
import unnamed.gone
import unnamed.initPlayer
import unnamed.visible

/**
 * Acts as the refresh and load-more listener for srlRefresh, and as the FeedAdHost that lets feed
 * ads be switched on in the ringtone adapter.
 */
class FPHomeFragment : AdBaseLazyFragment<HomeFragmentViewModel, FragmentFpHomeBinding>(),
    OnRefreshListener, OnLoadMoreListener, FeedAdHost {
    /**
     * Set only by onRefresh and onLoadMore. Until one of them runs it is null, so the observers'
     * finishRefresh and finishLoadMore calls do nothing before then.
     */
    private var refreshLayout: RefreshLayout? = null
    private var ringtoneAdapter: HomeRingtoneAdapter? = null
    /**
     * Selected and rank adapters exist only in the styles that call setupSelectedList or
     * setupRankList. Otherwise they stay null, and the safe calls in the observers skip their
     * setList.
     */
    private var selectedAdapter: HomeSelectedAdapter? = null
    private var rankAdapter: HomeWplayRankAdapter? = null
    /**
     * Created on first access and scoped to this fragment through ViewModelProvider(this). initVar
     * touches it first by passing it to initPlayer, before any observer or playlist call uses it.
     */
    private val playerViewModel: PlayerViewModel by lazy {
        ViewModelProvider(this).get(PlayerViewModel::class.java)
    }

    /**
     * Every observer is bound to the fragment's lifecycle, so updates stop when the fragment is no
     * longer active.
     */
    override fun initDataObserver() {
        mViewModel.newsLiveData.observe(this) {
            bindNewsItem(it)
        }
        mViewModel.ringtoneLiveData.observe(this) {
            // An empty first page shows the shared empty layout. A non-empty page first clears any
            // earlier empty view, and the list is then replaced, not appended.
            if (it.isEmpty()) {
                ringtoneAdapter?.setEmptyView(R.layout.common_empty_layout)
            } else {
                ringtoneAdapter?.removeEmptyView()
            }
            ringtoneAdapter?.setList(it)
            refreshLayout?.finishRefresh()
        }
        // Load-more pages are appended to the current list. An empty page adds nothing but still
        // ends the load-more spinner.
        mViewModel.moreRingtoneLiveData.observe(this) {
            ringtoneAdapter?.addData(it)
            refreshLayout?.finishLoadMore()
        }
        // The container holding BottomBarFragment is visible only while a music item is playing. A
        // null item hides it.
        playerViewModel.playingMusicItem.observe(this) { musicPlay ->
            if (musicPlay == null) {
                mDataBinding.fragmentContainer.gone()
            } else {
                mDataBinding.fragmentContainer.visible()
            }
        }
        mViewModel.selectedLiveData.observe(this) {
            selectedAdapter?.setList(it)
        }
        mViewModel.rankLiveData.observe(this) {
            rankAdapter?.setList(it)
        }
    }

    override fun initVar() {
        super.initVar()
        // Runs before initView, so the player is prepared before any tap can send it a playlist.
        initPlayer(requireContext(), playerViewModel)
    }

    override fun initView() {
        // Makes the status bar transparent with light icons and tells ImmersionBar to fit titleBar
        // below it.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false)
            .titleBar(mDataBinding.titleBar).init()

        // My-music style: three shortcut rows each open their own activity, and the play-home
        // button plays the whole ringtone list. The safe let calls skip wiring a row whose view is
        // absent from the layout.
        if (LocaleUtil.isMyMusicHome()) {
            val headRootView = mDataBinding.root
            val llRecently = headRootView.findViewById<View>(R.id.sll_recently)
            llRecently?.let {
                it.clickWithDebounce {
                    startActivity(
                        Intent(
                            requireActivity(),
                            RecentlyActivity::class.java
                        )
                    )
                }
            }

            val llOften = headRootView.findViewById<View>(R.id.sll_often)
            llOften?.let {
                it.clickWithDebounce {
                    startActivity(
                        Intent(
                            requireActivity(),
                            OftenActivity::class.java
                        )
                    )
                }
            }

            val llLove = headRootView.findViewById<View>(R.id.sll_love)
            llLove?.let {
                it.clickWithDebounce {
                    startActivity(
                        Intent(
                            requireActivity(),
                            LoveActivity::class.java
                        )
                    )
                }
            }

            val playHome: View = headRootView.findViewById(R.id.tv_play_home)
            playHome.clickWithDebounce {
                playAllRingtones()
            }
        }

        mDataBinding.llSearch.setOnClickListener { onSearchClick(it) }
        val rvRingtone = mDataBinding.rvRingtone
        ringtoneAdapter = HomeRingtoneAdapter()
        // Banner style uses a two-column grid with a 12-unit grid divider. Every other style uses
        // a vertical list with a transparent horizontal divider whose size depends on the style.
        if (LocaleUtil.isBannerHome()) {
            rvRingtone.layoutManager = GridLayoutManager(requireContext(), 2)
            rvRingtone.divider {
                setDivider(12, true)
                setOrientation(DividerOrientation.GRID)
            }
        } else {
            rvRingtone.layoutManager = LinearLayoutManager(requireContext())
            val divider = HorizontalDividerItemDecoration.Builder(requireContext())
                .color(Color.TRANSPARENT)
            // Divider height is 10dp for both selected styles, 15dp for my-music and 16dp for the
            // rest. showLastDivider also adds the gap after the final item.
            when {
                LocaleUtil.isSelectedHome() || LocaleUtil.isGridSelectedHome() -> {
                    divider.size(dpToPx(10))
                }

                LocaleUtil.isMyMusicHome() -> {
                    divider.size(dpToPx(15))
                }

                else -> {
                    divider.size(dpToPx(16))
                }
            }
            rvRingtone.addItemDecoration(divider.showLastDivider().build())
        }
        rvRingtone.adapter = ringtoneAdapter
        ringtoneAdapter?.setOnItemClickListener { adapter, view, position ->
            onRingtoneItemClick(
                adapter,
                view,
                position
            )
        }
        // The footer is inflated without a parent and attached in every style except my-music.
        val footView =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.foot_recently_layout, null)
        if (!LocaleUtil.isMyMusicHome()) {
            ringtoneAdapter?.addFooterView(footView)
        }

        // Load-more is switched on here, and the fragment itself receives both refresh and
        // load-more callbacks.
        mDataBinding.srlRefresh.setEnableLoadMore(true)
        mDataBinding.srlRefresh.setOnRefreshListener(this)
        mDataBinding.srlRefresh.setOnLoadMoreListener(this)
        // The bottom bar is placed in fragmentContainer, whose visibility follows playingMusicItem
        // in initDataObserver.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, BottomBarFragment())
            .commit()

        // Style-specific sections. Grid-selected builds both the selected and rank lists and wires
        // tv_play_home through clickWithDebounce. Play-button style uses a plain click listener on
        // the same id. Banner style builds the banner and the rank list. These lookups use
        // requireView, so the fragment's view must already exist when initView runs.
        if (LocaleUtil.isSelectedHome()) {
            setupSelectedList()
        } else if (LocaleUtil.isGridSelectedHome()) {
            setupSelectedList()
            setupRankList()
            val playHome: View =
                requireView().findViewById(R.id.tv_play_home)
            playHome.clickWithDebounce {
                playAllRingtones()
            }
        } else if (LocaleUtil.isPlayButtonHome()) {
            val tvPlayHome =
                requireView().findViewById<TextView>(R.id.tv_play_home)
            tvPlayHome.setOnClickListener { onPlayHomeClick(it) }
        } else if (LocaleUtil.isBannerHome()) {
            setupBanner()
            setupRankList()
        }
    }

    private fun setupBanner() {
        // Both entries are drawable resource ids. Glide loads each id straight into the holder's
        // image view.
        val bannerList = mutableListOf(
            R.drawable.ic_home_banner_1,
            R.drawable.ic_home_banner_2
        )
        val banner = requireView().findViewById<Banner<Int, BannerImageAdapter<Int>>>(R.id.banner)
        val adapter: BannerImageAdapter<Int> = object : BannerImageAdapter<Int>(bannerList) {
            override fun onBindView(
                holder: BannerImageHolder,
                data: Int,
                position: Int,
                size: Int
            ) {
                Glide.with(holder.imageView)
                    .load(data)
                    .into(holder.imageView)
            }
        }
        // The setup chain uses safe calls, so a missing banner view leaves it unset.
        // addBannerLifecycleObserver ties the banner to this fragment's lifecycle.
        banner?.setAdapter(adapter)?.addBannerLifecycleObserver(this)
            ?.setIndicator(RectangleIndicator(requireContext()))
        // The click listener goes on the adapter, so it is registered even when the banner view is
        // missing.
        adapter.setOnBannerListener { data: Int?, position: Int ->
            onBannerItemClick(data, position)
        }
    }

    private fun setupRankList() {
        val rcvRank = mDataBinding.root.findViewById<RecyclerView>(R.id.rcv_rank)
        rankAdapter = HomeWplayRankAdapter()
        // The rank list is vertical. The 16-unit divider is added only in banner style.
        rcvRank.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rcvRank.adapter = rankAdapter
        if (LocaleUtil.isBannerHome()) {
            rcvRank.divider {
                setDivider(16, true)
            }
        }
        // These six child views report taps to the child-click listener below. Other views in a
        // rank row do not.
        rankAdapter?.addChildClickViewIds(
            R.id.ll_music_name_singer1,
            R.id.ll_music_name_singer2,
            R.id.ll_music_name_singer3,
            R.id.tv_more,
            R.id.imageView,
            R.id.tv_rank
        )
        rankAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val dataList = rankAdapter?.data?.getOrNull(position) as ArrayList<RingtoneBean>
            // The row position picks the title passed to the rank screen. Position 1 gets a
            // different title in banner style. Position 3 and above reuse the title of position 0.
            val name = when (position) {
                0 -> "热歌榜"
                1 -> if (LocaleUtil.isBannerHome()) {"精选榜"} else {"新歌榜"}
                2 -> "流行榜"
                else -> "热歌榜"
            }
            when (view.id) {
                // tv_rank opens RankFragment through StubActivity only in banner style. In other
                // styles this tap does nothing.
                R.id.tv_rank -> {
                    if (LocaleUtil.isBannerHome()) {
                        StubActivity.start(
                            requireContext(),
                            RankFragment::class.java.name
                        ) {
                            it.putString("title", name)
                            it.putBoolean("is_home", true)
                        }
                    }
                }
                // The row image plays that chart from its first entry. For example, a three-item
                // chart is sent whole, with index 0 and the id of item 0.
                R.id.imageView -> {
                    playRingtones(dataList[0].id, currentIndex = 0, dataList.toList())
                }

                // Song rows and "more" open RankFragment with the title and is_home flag in banner
                // style. Otherwise they open FeatureRankActivity with the same title and true.
                R.id.ll_music_name_singer1,
                R.id.ll_music_name_singer2,
                R.id.ll_music_name_singer3,
                R.id.tv_more -> {
                    if (LocaleUtil.isBannerHome()) {
                        StubActivity.start(
                            requireContext(),
                            RankFragment::class.java.name
                        ) {
                            it.putString("title", name)
                            it.putBoolean("is_home", true)
                        }
                    } else {
                        FeatureRankActivity.startActivity(requireContext(), name, true)
                    }
                }

                else -> {}
            }
        }
    }

    private fun setupSelectedList() {
        val rcvSelected = mDataBinding.root.findViewById<RecyclerView>(R.id.rcv_selected)
        selectedAdapter = HomeSelectedAdapter()
        // Grid-selected shows a three-column grid with 15dp spacing. Other styles show one
        // horizontal row with a 15dp transparent gap between items.
        if (LocaleUtil.isGridSelectedHome()) {
            rcvSelected.layoutManager = GridLayoutManager(requireContext(), 3)
            val itemDecorationCount = rcvSelected.itemDecorationCount
            // 添加分割线
            if (itemDecorationCount <= 0) { // 没有装饰物时才添加
                rcvSelected.addItemDecoration(
                    GridSpacingItemDecoration(
                        3,
                        dpToPx(15),
                        false
                    )
                )
            }
        } else {
            rcvSelected.layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            // The count check keeps repeated setup from stacking a second gap decoration on the
            // same RecyclerView.
            val itemDecorationCount = rcvSelected.itemDecorationCount
            if (itemDecorationCount <= 0) {
                rcvSelected.addItemDecoration(
                    VerticalDividerItemDecoration.Builder(requireContext())
                        .color(Color.TRANSPARENT)
                        .size(dpToPx(15))
                        .build()
                )
            }
        }
        rcvSelected.adapter = selectedAdapter
        selectedAdapter?.setOnItemClickListener { adapter, view, position ->
            onSelectedItemClick(
                adapter,
                view,
                position
            )
        }
    }

    private fun onSelectedItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A position outside the data yields a null id. Playback still starts with the whole list
        // at that position.
        val item = selectedAdapter?.data?.getOrNull(position)
        val id = item?.id
        val dataList = selectedAdapter?.data ?: emptyList()
        playRingtones(id, position, dataList)
    }

    private fun onBannerItemClick(data: Int?, position: Int) {
        // Banner slide 0 opens ArticleDetailFragment with type 0, and slide 1 opens it with type
        // 1. Any other position does nothing.
        when(position){
            0->{
                StubActivity.start(
                    requireContext(),
                    ArticleDetailFragment::class.java.name
                ) {
                    it.putInt("type",0)
                }
            }
            1->{
                StubActivity.start(
                    requireContext(),
                    ArticleDetailFragment::class.java.name
                ) {
                    it.putInt("type",1)
                }
            }
        }
    }

    private fun onPlayHomeClick(view: View) {
        playAllRingtones()
    }

    /**
     * Plays the whole ringtone list starting at the tapped position, not just the tapped item.
     * Tapping row 4 of ten sends all ten with index 4.
     */
    private fun onRingtoneItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = ringtoneAdapter?.data?.getOrNull(position)
        val id = item?.id
        val dataList = ringtoneAdapter?.data ?: emptyList()
        playRingtones(id, position, dataList)
    }

    private fun onSearchClick(view: View) {
        SearchActivity.startActivity(requireContext())
    }

    /**
     * Runs the first time the fragment loads lazily. It starts the refresh animation, asks the
     * ViewModel for home data and starts the feed ad inside flAd.
     */
    override fun lazyLoadData() {
        mDataBinding.srlRefresh.autoRefresh()
        mViewModel.loadHomeData()
        adStartFeed(mDataBinding.flAd)
    }

    /**
     * Stores the layout so the moreRingtone observer can end its load-more state when the next
     * page arrives.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        this.refreshLayout = refreshLayout
        mViewModel.loadMoreRingtones()
    }

    override fun enableFeedAd() {
        ringtoneAdapter?.enableFeedAd()
    }

    /**
     * Refreshes the ringtones, and in banner style also reloads the rank list, since only that
     * style refreshes ranks on pull.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.refreshLayout = refreshLayout
        mViewModel.refreshRingtones()
        if (LocaleUtil.isBannerHome()) {
            mViewModel.loadRankList()
        }
    }

    override fun onResume() {
        super.onResume()
        // The counters are read again on every resume. Returning from the Recently, Often or Love
        // screens therefore shows current totals.
        if (LocaleUtil.isMyMusicHome()) {
            loadRecentlyData()
            loadOftenData()
            loadLoveData()
        }
    }

    override fun getLayoutId() = R.layout.fragment_fp_home

    /**
     * Returning true registers the fragment for events, which lets reloadData receive
     * RefreshListEvent.
     */
    override fun regEvent() = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reloadData(event: RefreshListEvent) {
        ringtoneAdapter?.notifyDataSetChanged()
    }

    companion object {
        fun newInstance() = FPHomeFragment()
    }

    /**
     * The repository read runs on the IO dispatcher. The counter is written only after switching
     * back to Main, because views must be touched on the UI thread.
     */
    private fun loadOftenData() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val oftenRingtones: Collection<OftenEntity> = OftenRepository.getAll()
                withContext(Dispatchers.Main) {
                    val tvNum =
                        requireView().findViewById<TextView>(R.id.tv_num_often)
                    // An empty collection shows "0". Otherwise the text is the entry count, for
                    // example 7 entries give "7".
                    if (oftenRingtones.isEmpty()) {
                        tvNum?.text = "0"
                    } else {
                        tvNum?.text = "${oftenRingtones.size}"
                    }
                }
            }
        }
    }

    private fun loadRecentlyData() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // The result is nullable. A null result and an empty list both show "0".
                val recentlyRingtones: List<RingHistoryEntity>? = RingHistoryRepository.getAll()
                withContext(Dispatchers.Main) {
                    val tvNum =
                        requireView().findViewById<TextView>(R.id.tv_num_recently)
                    if (!recentlyRingtones.isNullOrEmpty()) {
                        tvNum?.text = "${recentlyRingtones.size}"
                    } else {
                        tvNum?.text = "0"
                    }
                }
            }
        }
    }

    private fun loadLoveData() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // Same pattern for favourites: the count is read on IO, and null or empty shows
                // "0".
                val loveRingtones: List<MusicCollectionEntity>? = MusicCollectionRepository.getAll()
                withContext(Dispatchers.Main) {
                    val tvNum =
                        requireView().findViewById<TextView>(R.id.tv_num_love)
                    if (!loveRingtones.isNullOrEmpty()) {
                        tvNum?.text = "${loveRingtones.size}"
                    } else {
                        tvNum?.text = "0"
                    }
                }
            }
        }
    }

    /**
     * Builds a playlist from every ringtone in adapter order and passes it to setPlaylist without
     * a start index. An empty adapter gives an empty playlist, but PlayMusicActivity still opens.
     */
    private fun playAllRingtones() {
        val playlistBuilder = Playlist.Builder()
        val ringtones = ringtoneAdapter?.data ?: emptyList()
        for (ringtone in ringtones) {
            val itemBuilder = MusicItem.Builder()
            // Duration and play count arrive as strings. toIntOrNull turns non-numeric text into
            // 0, so "215" becomes 215 and "abc" becomes 0. autoDuration is chained after
            // setDuration.
            val item =
                itemBuilder.setMusicId(ringtone.id).setTitle(ringtone.musicName).setArtist(ringtone.singer).setAlbum(ringtone.desc)
                    .setDuration(
                        ringtone.duration.toIntOrNull() ?: 0
                    ).autoDuration()
                    .setPlayCount(ringtone.playCount.toIntOrNull() ?: 0).setUri(ringtone.url).setIconUri(ringtone.iconUrl)
                    .build()
            playlistBuilder.append(item)
        }
        val playlist: Playlist = playlistBuilder.build()
        playerViewModel.setPlaylist(playlist, true)
        val intent =
            Intent(requireContext(), PlayMusicActivity::class.java)
        startActivity(intent)
    }

    /**
     * Converts dataList into MusicItems the same way playAllRingtones does, then starts playback
     * at currentIndex. The id is also sent to PlayMusicActivity as the ID extra.
     */
    private fun playRingtones(
        playingItemId: String?,
        currentIndex: Int,
        dataList: List<RingtoneBean>
    ) {
        val playlistBuilder = Playlist.Builder()

        // The whole list is converted, not just the chosen item. currentIndex therefore refers to
        // a position within this same list.
        for (item in dataList) {
            val itemBuilder = MusicItem.Builder()
            val musicItem =
                itemBuilder.setMusicId(item.id).setTitle(item.musicName).setArtist(item.singer)
                    .setAlbum(item.desc).setDuration(
                        item.duration.toIntOrNull() ?: 0
                    ).autoDuration()
                    .setPlayCount(item.playCount.toIntOrNull() ?: 0).setUri(item.url).setIconUri(item.iconUrl)
                    .build()
            playlistBuilder.append(musicItem)
        }

        val playlist: Playlist = playlistBuilder.build()
        playerViewModel.setPlaylist(playlist, currentIndex, true)
        val intent = Intent(requireContext(), PlayMusicActivity::class.java)
        // A null id is sent as an empty string, so the extra is always present.
        intent.putExtra("ID", playingItemId ?: "")
        startActivity(intent)
    }

    /**
     * Fills two inflated rows of four titles from entries 0 through 7, so newsBean must hold at
     * least eight items. Each title opens its link in WebViewActivity. Each emission adds two more
     * rows to llNews rather than replacing the old ones.
     */
    private fun bindNewsItem(newsBean: NewsBean) {
        val view =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.item_music_news_list, null)

        val tv1 = view.findViewById<TextView>(R.id.tv_title1)
        val tv2 = view.findViewById<TextView>(R.id.tv_title2)
        val tv3 = view.findViewById<TextView>(R.id.tv_title3)
        val tv4 = view.findViewById<TextView>(R.id.tv_title4)

        tv1.text = newsBean[0].title
        tv1.setOnClickListener {
            WebViewActivity.start(requireContext(), newsBean[0].link_url)
        }
        tv2.text = newsBean[1].title
        tv2.setOnClickListener {
            WebViewActivity.start(requireContext(), newsBean[1].link_url)
        }
        tv3.text = newsBean[2].title
        tv3.setOnClickListener {
            WebViewActivity.start(requireContext(), newsBean[2].link_url)
        }
        tv4.text = newsBean[3].title
        tv4.setOnClickListener {
            WebViewActivity.start(requireContext(), newsBean[3].link_url)
        }

        val view2 =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.item_music_news_list, null)

        val tv5 = view2.findViewById<TextView>(R.id.tv_title1)
        val tv6 = view2.findViewById<TextView>(R.id.tv_title2)
        val tv7 = view2.findViewById<TextView>(R.id.tv_title3)
        val tv8 = view2.findViewById<TextView>(R.id.tv_title4)

        tv5.text = newsBean[4].title
        tv5.setOnClickListener {
            WebViewActivity.start(requireContext(), newsBean[4].link_url)
        }
        tv6.text = newsBean[5].title
        tv6.setOnClickListener {
            WebViewActivity.start(requireContext(), newsBean[5].link_url)
        }
        tv7.text = newsBean[6].title
        tv7.setOnClickListener {
            WebViewActivity.start(requireContext(), newsBean[6].link_url)
        }
        tv8.text = newsBean[7].title
        tv8.setOnClickListener {
            WebViewActivity.start(requireContext(), newsBean[7].link_url)
        }

        // Only the first row gets these params, with a 12dp end margin. The second row is added
        // with llNews's default params.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.apply {
            marginEnd = DensityUtil.dip2px(12, requireContext())
        }

        view.layoutParams = layoutParams
        mDataBinding.llNews.addView(view)
        mDataBinding.llNews.addView(view2)
    }
}
