/*
 * Builds the profile and settings screen of the player app. It wires rows in the layout to
 * activities, web pages, dialogs and a reward ad, fills in status text for the sleep timer and
 * teenage mode, and shows counts and a list of user-created sheets. The LocaleUtil checks choose
 * which layout variant is wired, so many rows are looked up with findViewById and may be absent.
 * initView assigns the two lateinit view models and registers with TeenageModeManager.
 * initDataObserver reads playerViewModel, so initView must run first, and onDestroy removes the
 * listener that initView added. onResume reloads sheet and count data for the variants that show
 * them.
 */
package com.obsadex.play.ui.mine.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsadex.play.databinding.FragmentMineBinding
import com.obsadex.play.teenage.TeenageActivity
import com.obsadex.play.teenage.TeenageModeCallback
import com.obsadex.play.teenage.TeenageModeManager
import com.obsadex.play.ui.dialog.TimerChooseDialog
import com.obsadex.play.ui.mine.activity.AboutActivity
import com.obsadex.play.ui.mine.activity.CollectionPlayListActivity
import com.obsadex.play.ui.mine.activity.FeedbackActivity
import com.obsadex.play.ui.mine.activity.PrivacySetActivity
import com.obsadex.play.ui.mine.activity.RecentlyPlayListActivity
import com.obsadex.play.ui.mine.activity.SetActivity
import com.obsadex.play.ui.mine.viewmodel.ContactServiceViewModel
import com.obsadex.play.ui.mine.viewmodel.SongViewModel
import com.obsadex.play.ui.mymusic.activity.LoveActivity
import com.obsadex.play.ui.mymusic.activity.OftenActivity
import com.obsadex.play.ui.mymusic.activity.RecentlyActivity
import com.obsadex.play.ui.play.fragment.BottomBarFragment
import com.obsadex.play.ui.search.SearchActivity
import com.obsadex.play.ui.timer.TimerActivity
import com.obsadex.play.ui.web.WebViewActivity
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.base.BaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.config.AppInfo
import com.jallenia.base.net.Result
import com.jallenia.base.util.LoadingUtils
import com.jallenia.base.util.ToastUtil
import com.didichuxing.doraemonkit.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.hncj.android.ad.core.AdCoreManager
import com.hncj.android.extrainfo.ExtraInfoLayout
import com.hncj.android.extrainfo.ExtraInfoLoader
import com.whct.music.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import snow.player.lifecycle.PlayerViewModel
import unnamed.DialogHelper
import unnamed.LocaleUtil
import unnamed.PlayerHelper
import unnamed.ProjectConfig
import unnamed.divider
import unnamed.gone
import unnamed.onClick
import unnamed.parseColor
import unnamed.prepareList
import unnamed.visible

/**
 * Implements TeenageModeCallback so TeenageModeManager can push mode changes into the status row.
 * It is registered as a listener in initView and removed in onDestroy, so callbacks only arrive
 * between those two points.
 */
class MineFragment :
    BaseLazyFragment<BaseViewModel<*>, FragmentMineBinding>(),
    TeenageModeCallback {

    /**
     * Injected by Koin on first access. It supplies the one-shot flows behind the count labels,
     * the sheet list and sheet creation.
     */
    private val songViewModel: SongViewModel by inject()
    /**
     * Assigned only in initView. initDataObserver observes it, so reading it before initView
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var playerViewModel: PlayerViewModel
    /**
     * Assigned in initView next to playerViewModel. It is only read by reloadContactService, which
     * fetches the service phone number.
     */
    private lateinit var contactServiceViewModel: ContactServiceViewModel

    /**
     * Built lazily, so it is only created when initRingBillList or loadSheetData first touches it.
     * That happens in the list-count and bottom-bar variants, through initView or onResume.
     */
    private val ringBillAdapter by lazy {
        RingBillAdapter().apply {
            setOnCreateSheetClick {
                // The dialog's callback is invoked before createSheet is started. createSheet runs
                // asynchronously in lifecycleScope, so the dialog's own completion does not wait
                // for the request.
                DialogHelper.showCreateSheetDialog(context as Activity) { name, callback ->
                    callback()
                    createSheet(name)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_mine

    /**
     * The host must be an AdBaseActivity, otherwise the cast throws ClassCastException. The ad
     * container keeps its layout visibility until one of the two callbacks fires: success shows it
     * and failure hides it.
     */
    override fun lazyLoadData() {
        val activity = context as AdBaseActivity<*, *>
        activity.adStartFeed(mDataBinding.flAd, {
            mDataBinding.flAd.visible()
        }, onFail = {
            mDataBinding.flAd.gone()
        })
    }

    companion object {
        /**
         * Factory for hosts; it takes no arguments and sets no bundle.
         */
        fun create() = MineFragment()
    }

    /**
     * Picks one data source per variant. The timer variants mirror the sleep-timer text. The
     * list-count variant loads counts once here and again on every onResume. The bottom-bar
     * variant ties the bottom container's visibility to whether a music item is playing.
     */
    override fun initDataObserver() {
        if (LocaleUtil.isRewardSupportApp() || LocaleUtil.isTimerDialogApp()) {
            // The timer label is optional in the layout, so each write below uses a safe call and
            // silently does nothing if it is absent.
            val tvTime = mDataBinding.root.findViewById<TextView>(R.id.must_timer_tv)
            playerViewModel.textSleepTimerProgress.observe(this) {
                // The label is updated from a coroutine in lifecycleScope, so a pending update is
                // cancelled with the fragment's lifecycle.
                lifecycleScope.launch {
                    withContext(Dispatchers.Main) {
                        // "00:00" is treated as the idle state. With a progress of "05:30", the
                        // reward-support variant shows "（05:30）" and the timer-dialog variant
                        // shows the fixed enabled label. At "00:00" the first shows nothing and
                        // the second shows the off label.
                        if (it == "00:00") {
                            if (LocaleUtil.isTimerDialogApp()) {
                                tvTime?.text = "关闭"
                            } else {
                                tvTime?.text = ""
                            }
                        } else {
                            if (LocaleUtil.isTimerDialogApp()) {
                                tvTime?.text = "已开启"
                            } else {
                                tvTime?.text = "（${it}）"
                            }
                        }
                    }
                }
            }
        } else {
            if (LocaleUtil.isListCountApp()) {
                loadCountData()
            } else if (LocaleUtil.isBottomBarApp()) {
                // 当前无播放歌曲时隐藏底部按钮容器
                playerViewModel.playingMusicItem.observe(this) {
                    if (it == null) {
                        // A null playing item hides the whole container that holds
                        // BottomBarFragment, and any non-null item shows it again. The state
                        // therefore follows every emission, not just the first.
                        mDataBinding.root.findViewById<View?>(R.id.fragmentContainer)?.gone()
                    } else {
                        mDataBinding.root.findViewById<View?>(R.id.fragmentContainer)?.visible()
                    }
                }
            }

        }
    }

    /**
     * Three stages run in order. First a status-bar setup per variant, which also binds a few rows
     * early. Then the view models and player are set up and common rows are bound. Then a nested
     * chain of LocaleUtil checks wires the variant-specific rows, and finally the teenage mode,
     * extra-info and web-link rows are bound.
     */
    override fun initView() {
        if (LocaleUtil.isTitleBarApp() || LocaleUtil.isClearCacheApp() || LocaleUtil.isAboutTitleBarApp() || LocaleUtil.isTimerTitleBarApp() || LocaleUtil.isTimerDialogApp()) {
            // tv_title is given to statusBarView here, while the title-margin branch below passes
            // the same id to titleBar. The two branches therefore place the title differently
            // under a transparent status bar.
            ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .statusBarView(com.jallenia.base.R.id.tv_title)
                .init()
            requireView().findViewById<View?>(R.id.rl_recently)?.setOnClickListener {
                openRecentlyPlayList(it)
            }
            requireView().findViewById<View?>(R.id.rl_like)?.setOnClickListener {
                openCollectionPlayList(it)
            }
        } else if (LocaleUtil.isTopBannerApp()) {
            val recently: View? = fv(R.id.rl_recently)
            recently?.setOnClickListener {
                clickRecentlyList(it)
            }
            val like: View? = fv(R.id.rl_like)
            like?.setOnClickListener {
                openLikeList(it)
            }
            val top: View? = fv(R.id.ll_top)
            // The top row is hidden when the channel is "002" or "001" and shown for every other
            // channel value.
            top?.isVisible = ProjectConfig.getChannel() != "002" && ProjectConfig.getChannel() != "001"
        } else if (LocaleUtil.isTitleMarginApp() || LocaleUtil.isTeenageColorApp()) {
            ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .titleBar(com.jallenia.base.R.id.tv_title)
                .init()
        } else if (LocaleUtil.isLightStatusBarApp()) {
            ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
        } else {
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
        }
        // Scoped to this fragment through ViewModelProvider(this). It must be assigned before
        // PlayerHelper.initPlayer receives it and before initDataObserver observes it.
        playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        contactServiceViewModel = ViewModelProvider(this).get(ContactServiceViewModel::class.java)
        // 初始化播放器
        PlayerHelper.initPlayer(requireContext(), playerViewModel)

        mDataBinding.run {
            // Joins versionName, channel and the ad core version tag with single spaces after the
            // fixed prefix.
            tvMineVersion.text =
                "当前版本： ${AppInfo.versionName} ${ProjectConfig.getChannel()} ${AdCoreManager.getVersionTag()}"

            rlFeedback.setOnClickListener {
                openFeedback(it)
            }

            rlUserProtocol.setOnClickListener {
                openUserAgreement(it)
            }

            rlPrivacyProtocol.setOnClickListener {
                openPrivacyPolicy(it)
            }

            // Routes to onPersonalInfoClick, which either fetches and dials the service number or
            // shows the contact dialog, depending on the variant.
            rlPersonalInfoList.setOnClickListener {
                onPersonalInfoClick(it)
            }

        }
        // Runs after the first chain has already attached click listeners to rl_recently and
        // rl_like. Hiding the rows here removes them from view, and gone views receive no clicks.
        if (LocaleUtil.isTitleBarApp() || LocaleUtil.isTimerTitleBarApp() || LocaleUtil.isTimerDialogApp()) {
            if (LocaleUtil.isPlayListHidden()) {
                mDataBinding.root.findViewById<View>(R.id.rl_recently).gone()
                mDataBinding.root.findViewById<View>(R.id.rl_like).gone()
            }
        }
        // These variants only wire rl_about in this chain. Any variant that fails every check in
        // the nested else chain gets no extra rows bound there.
        if (LocaleUtil.isAboutTitleBarApp() || LocaleUtil.isAboutOnlyApp() || LocaleUtil.isTitleMarginApp() || LocaleUtil.isTeenageColorApp() || LocaleUtil.isSimpleAboutApp() || LocaleUtil.isBasicAboutApp() || LocaleUtil.isLightStatusBarApp() || LocaleUtil.isMinimalAboutApp() || LocaleUtil.isLightAboutApp()) {
            // 关于
            mDataBinding.root.findViewById<View?>(R.id.rl_about)?.onClick {
                startActivity(Intent(requireContext(), AboutActivity::class.java))
            }
        } else {
            // The timer row opens TimerChooseDialog in the dialog variant and TimerActivity in the
            // title-bar and top-banner variants.
            if (LocaleUtil.isTimerTitleBarApp() || LocaleUtil.isTimerDialogApp() || LocaleUtil.isTopBannerApp()) {
                // 定时
                mDataBinding.root.findViewById<View?>(R.id.rl_timer)?.onClick {
                    if (LocaleUtil.isTimerDialogApp()) {
                        TimerChooseDialog(requireActivity()).show()
                    } else {
                        startActivity(Intent(requireActivity(), TimerActivity::class.java))
                    }
                }
                // 关于
                mDataBinding.root.findViewById<View?>(R.id.rl_about)?.onClick {
                    startActivity(Intent(requireContext(), AboutActivity::class.java))
                }
            } else {
                if (LocaleUtil.isClearCacheApp()) {
                    // Uses a non-null lookup, so this variant's layout must contain rl_about.
                    mDataBinding.root.findViewById<View>(R.id.rl_about).onClick {
                        startActivity(Intent(requireContext(), AboutActivity::class.java))
                    }
                    // The !! makes rl_clear_cache required in this variant's layout; without it
                    // initView throws a NullPointerException.
                    mDataBinding.root.findViewById<View?>(R.id.rl_clear_cache)!!.onClick {
                        LoadingUtils.showLoadingDialog(requireContext(), "正在清除缓存")
                        // Posted on the clicked view, so the dialog close and toast run on the
                        // main thread 2000 ms after the tap.
                        it.postDelayed({
                            LoadingUtils.closeDialog()
                            ToastUtil.showShort("清除成功")
                        }, 2000)
                    }
                } else {
                    // This branch uses non-null lookups for rl_recently, rl_like, must_often_any,
                    // rl_clear_cache and rl_privacy_set. Each must exist in the privacy-set
                    // layout.
                    if (LocaleUtil.isPrivacySetApp()) {
                        //最近播放
                        mDataBinding.root.findViewById<View>(R.id.rl_recently).setOnClickListener {
                            openRecentlyActivity(it)
                        }
                        //喜欢
                        mDataBinding.root.findViewById<View>(R.id.rl_like).setOnClickListener {
                            openLoveList(it)
                        }
                        //常听
                        mDataBinding.root.findViewById<View>(R.id.must_often_any).setOnClickListener {
                            openOftenList(it)
                        }
                        mDataBinding.root.findViewById<View?>(R.id.rl_about)?.onClick {
                            startActivity(Intent(requireContext(), AboutActivity::class.java))
                        }
                        mDataBinding.root.findViewById<View?>(R.id.rl_clear_cache)!!.onClick {
                            LoadingUtils.showLoadingDialog(requireContext(), "正在清理缓存")
                            it.postDelayed({
                                LoadingUtils.closeDialog()
                                ToastUtil.showShort("清理成功")
                            }, 2000)
                        }
                        mDataBinding.root.findViewById<View>(R.id.rl_privacy_set).onClick {
                            startActivity(Intent(requireContext(), PrivacySetActivity::class.java))
                        }
                    } else {
                        if (LocaleUtil.isRewardSupportApp()) {
                            // 定时
                            mDataBinding.root.findViewById<View?>(R.id.rl_timer)?.onClick {
                                startActivity(Intent(requireActivity(), TimerActivity::class.java))
                            }
                            // 关于
                            mDataBinding.root.findViewById<View?>(R.id.rl_about)?.onClick {
                                startActivity(Intent(requireContext(), AboutActivity::class.java))
                            }
                            mDataBinding.root.findViewById<View?>(R.id.rl_support)?.onClick {
                                // The thank-you toast is shown from onClose, so it appears when
                                // the reward ad is closed rather than when the row is tapped.
                                startRewardVideoAD(true, onClose = {
                                    ToastUtils.showShort("感谢支持")
                                })
                            }
                        } else {
                            if (LocaleUtil.isMineListApp()) {
                                // Only the combined like-and-recently row is hidden. The click
                                // listeners below are still attached to its children.
                                if (LocaleUtil.isPlayListHidden()) {
                                    mDataBinding.root.findViewById<View?>(R.id.ll_like_and_recently)?.gone()
                                }
                                // 我喜欢
                                mDataBinding.root.findViewById<View?>(R.id.ll_mine_like)?.setOnClickListener {
                                    openCollectionFromLike(it)
                                }
                                // 最近听过
                                mDataBinding.root.findViewById<View?>(R.id.ll_mine_recently)?.setOnClickListener {
                                    openRecentlyFromLike(it)
                                }
                                // 定时
                                mDataBinding.root.findViewById<View?>(R.id.rl_timer)?.onClick {
                                    startActivity(
                                        Intent(
                                            requireActivity(),
                                            TimerActivity::class.java
                                        )
                                    )
                                }
                                // 关于
                                mDataBinding.root.findViewById<View?>(R.id.rl_about)?.onClick {
                                    startActivity(
                                        Intent(
                                            requireContext(),
                                            AboutActivity::class.java
                                        )
                                    )
                                }
                            } else {
                                // must_often_any and btn_setting use non-null lookups and must
                                // exist in this layout. Counts are filled by loadCountData, and
                                // the sheet list is built by initRingBillList.
                                if (LocaleUtil.isListCountApp()) {
                                    // 我喜欢
                                    mDataBinding.root.findViewById<View?>(R.id.rl_like)?.setOnClickListener {
                                        openCollectionFromRecently(it)
                                    }
                                    // 最近播放
                                    mDataBinding.root.findViewById<View?>(R.id.rl_recently)?.setOnClickListener {
                                        openRecentlyFromCollection(it)
                                    }
                                    // 常听
                                    mDataBinding.root.findViewById<View>(R.id.must_often_any).setOnClickListener {
                                        openOftenFromRecently(it)
                                    }
                                    // 设置
                                    mDataBinding.root.findViewById<View>(R.id.btn_setting).setOnClickListener {
                                        openSetFromRecently(it)
                                    }
                                    initRingBillList()
                                } else {
                                    if (LocaleUtil.isBottomBarApp()) {
                                        // 最近播放
                                        mDataBinding.root.findViewById<View?>(R.id.ll_recently)?.setOnClickListener {
                                            openRecentlyFromOften(it)
                                        }
                                        // 常听
                                        mDataBinding.root.findViewById<View>(R.id.ll_often).setOnClickListener {
                                            openOftenFromLike(it)
                                        }
                                        // 喜欢
                                        mDataBinding.root.findViewById<View?>(R.id.ll_like)?.setOnClickListener {
                                            openCollectionFromOften(it)
                                        }
                                        // 搜索
                                        mDataBinding.root.findViewById<View?>(R.id.btn_search)
                                            ?.setOnClickListener {
                                                openSearch(it)
                                            }
                                        // 设置
                                        mDataBinding.root.findViewById<View?>(R.id.btn_setting)
                                            ?.setOnClickListener {
                                                openSetFromLike(it)
                                            }
                                        // The adapter and first sheet load are set up before the
                                        // bottom container is filled.
                                        initRingBillList()
                                        // 底部按钮 容器
                                        childFragmentManager.beginTransaction()
                                            .replace(R.id.fragmentContainer, BottomBarFragment())
                                            .commit()
                                    } else {
                                        // The service-phone variant wires privacy settings, clear
                                        // cache and about. Its personal-info row dials through
                                        // reloadContactService.
                                        if (LocaleUtil.isServicePhoneApp()) {
                                            // 隐私设置
                                            mDataBinding.root.findViewById<View>(R.id.rl_privacy_set)
                                                .onClick {
                                                    startActivity(
                                                        Intent(
                                                            requireContext(),
                                                            PrivacySetActivity::class.java
                                                        )
                                                    )
                                                }
                                            // 清理缓存
                                            mDataBinding.root.findViewById<View?>(R.id.rl_clear_cache)!!
                                                .onClick {
                                                    LoadingUtils.showLoadingDialog(
                                                        requireContext(),
                                                        "正在清理缓存"
                                                    )
                                                    it.postDelayed({
                                                        LoadingUtils.closeDialog()
                                                        ToastUtil.showShort("清理成功")
                                                    }, 2000)
                                                }
                                            // 关于
                                            mDataBinding.root.findViewById<View?>(R.id.rl_about)
                                                ?.onClick {
                                                    startActivity(
                                                        Intent(
                                                            requireContext(),
                                                            AboutActivity::class.java
                                                        )
                                                    )
                                                }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // ----------- 未成年人模式 -----------
        TeenageModeManager.addListener(this)
        // Sets the initial label from the current manager state. Later changes arrive through
        // onTeenageStateChanged.
        mDataBinding.tvTeenageStatus.text =
            if (TeenageModeManager.isEnabled()) "已开启" else "未开启"
        // Only the teenage-color variant tints the label, with one color when the mode is enabled
        // and another when it is not.
        if (LocaleUtil.isTeenageColorApp()) {
            mDataBinding.tvTeenageStatus.setTextColor(
                (if (TeenageModeManager.isEnabled()) "#007EFF" else "#8B8F9B").parseColor()
            )
        }
        // 点击进入未成年人设置
        mDataBinding.rlTeenageMode.setOnClickListener {
            openTeenageMode(it)
        }

        // The extra-info block is optional. When present, the loader runs in lifecycleScope with
        // the key and type from ProjectConfig. Tapping an item opens its link in WebViewActivity,
        // and items with a null link do nothing.
        mDataBinding.root.findViewById<ExtraInfoLayout?>(R.id.extraInfoLayout)?.let { layout ->
            ExtraInfoLoader(layout).load(lifecycleScope, ProjectConfig.getExtraInfoKey(), ProjectConfig.getExtraInfoType()) {
                it.link?.let { link -> WebViewActivity.start(requireContext(), link) }
            }
        }

        // The personal-info and third-party-info rows open their ProjectConfig URLs in
        // WebViewActivity. Both rows are optional in the layout.
        mDataBinding.root.findViewById<View?>(R.id.rl_personal_info)?.onClick {
            WebViewActivity.start(requireContext(), ProjectConfig.getPersonalInfoUrl())
        }
        mDataBinding.root.findViewById<View?>(R.id.rl_third_info)?.onClick {
            WebViewActivity.start(requireContext(), ProjectConfig.getThirdInfoUrl())
        }
    }

    /**
     * The view argument is not read. In the service-phone variant the number fetch runs in
     * lifecycleScope, because reloadContactService suspends. Other variants show the contact
     * dialog, which requires the host to be an AdBaseActivity.
     */
    private fun onPersonalInfoClick(view: View) {
        if (LocaleUtil.isServicePhoneApp()) {
            lifecycleScope.launch {
                reloadContactService()
            }
        } else {
            DialogHelper.showContactDialog(activity as AdBaseActivity<*, *>)
        }
    }

    /**
     * Called by TeenageModeManager on each state change. The timer-dialog variant uses a different
     * disabled label from the others. The color branch mirrors the one in initView.
     */
    override fun onTeenageStateChanged(enable: Boolean) {
        mDataBinding.tvTeenageStatus.text = if (LocaleUtil.isTimerDialogApp()) {
            if (enable) "已开启" else "已关闭"
        } else {
            if (enable) "已开启" else "未开启"
        }

        if (LocaleUtil.isTeenageColorApp()) {
            mDataBinding.tvTeenageStatus.setTextColor(
                (if (TeenageModeManager.isEnabled()) "#007EFF" else "#8B8F9B").parseColor()
            )
        }
    }


    /**
     * List-count reloads both the sheets and the three counts, and bottom-bar reloads only the
     * sheets. Each resume therefore refreshes data changed on screens opened from here. The light
     * status-bar variants reapply the light status-bar font on every resume, not only in initView.
     */
    override fun onResume() {
        super.onResume()
        if (LocaleUtil.isListCountApp()) {
            loadSheetData()
            loadCountData()
        }else if (LocaleUtil.isBottomBarApp()) {
            loadSheetData()
        } else {
            if (LocaleUtil.isLightStatusBarApp() || LocaleUtil.isLightAboutApp() || LocaleUtil.isServicePhoneApp()) {
                ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .init()
            }
        }

    }

    /**
     * Each count has its own coroutine, so one slow flow doesn't hold the others. Each flow emits
     * its count once and ends, so the reload on every resume leaves no collector behind.
     */
    private fun loadCountData() {
        lifecycleScope.launch {
            songViewModel.loadRecentlyData().collectLatest {
                // Each count is rendered with toString, so a count of 7 shows as "7". A missing
                // label is skipped.
                mDataBinding.root.findViewById<TextView?>(R.id.tv_recently_count)?.text = it.toString()
            }
        }
        lifecycleScope.launch {
            songViewModel.loadOftenData().collectLatest {
                mDataBinding.root.findViewById<TextView?>(R.id.tv_often_count)?.text = it.toString()
            }
        }
        lifecycleScope.launch {
            songViewModel.loadLoveData().collectLatest {
                mDataBinding.root.findViewById<TextView?>(R.id.tv_like_count)?.text = it.toString()
            }
        }
    }

    /** 打开最近播放 */
    private fun openRecentlyPlayList(view: View) {
        startActivity(Intent(requireContext(), RecentlyPlayListActivity::class.java))
    }


    /** 打开最近播放 */
    private fun clickRecentlyList(view: View) {
        startActivity(Intent(requireContext(), RecentlyPlayListActivity::class.java))
    }

    private fun openLikeList(view: View) {
        startActivity(Intent(requireContext(), CollectionPlayListActivity::class.java))
    }

    /** 打开收藏歌单 */
    private fun openCollectionPlayList(view: View) {
        startActivity(Intent(requireContext(), CollectionPlayListActivity::class.java))
    }

    /** 加载歌单列表 */
    private fun loadSheetData() {
        // Each call launches a new collector in lifecycleScope. It is called from onResume,
        // createSheet and initRingBillList, so the first display in the list-count variant may
        // load the sheets twice.
        lifecycleScope.launch {
            songViewModel.loadSheetData().collectLatest {
                ringBillAdapter.setList(it)
            }
        }
    }

    /** 创建新歌单，成功后刷新列表 */
    private fun createSheet(name: String) {
        lifecycleScope.launch {
            // The list is only reloaded when the emitted value is exactly true. false or null
            // leave the current list unchanged.
            songViewModel.createSheet(name).collectLatest {
                if (it == true) {
                    loadSheetData()
                }
            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. Any exception from
     * startActivity, such as a missing dialer, is caught and shown as a toast.
     */
    private fun dialPhone(phone: String) {
        try {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$phone")
            startActivity(intent)
        } catch (e: Exception) {
            ToastUtil.showShort("无法拨打电话")
            e.printStackTrace()
        }
    }

    private fun initRingBillList() {
        // The RecyclerView is optional; if it is absent, no adapter is created and no load starts
        // from here.
        mDataBinding.root.findViewById<RecyclerView>(R.id.rv_list_ring_bill)?.apply {
            prepareList()
            layoutManager = LinearLayoutManager(requireContext())
            // The divider width is 18 in the bottom-bar variant and 24 in every other variant that
            // reaches this method.
            val width = if (LocaleUtil.isBottomBarApp()) 18 else 24
            divider {
                setDivider(width, true)
            }
            // Assigning the adapter here is what first builds the lazy ringBillAdapter in these
            // variants. The sheet load then fills it.
            adapter = ringBillAdapter
            loadSheetData()
        }
    }

    /**
     * 我的 ->最近听过
     */
    private fun openRecentlyActivity(view: View) {
        startActivity(Intent(requireContext(), RecentlyActivity::class.java))
    }

    /**
     * 我的 -> 未成年人模式
     */
    private fun openTeenageMode(view: View) {
        // Opens the teenage-mode settings from the hosting activity. The result returns through
        // onTeenageStateChanged, not through this call.
        TeenageActivity.launch(requireActivity())
    }

    private fun openLoveList(view: View) {
        startActivity(Intent(requireContext(), LoveActivity::class.java))
    }

    /**
     * 我的 -> 经常听的
     */
    private fun openOftenList(view: View) {
        startActivity(Intent(requireActivity(), OftenActivity::class.java))
    }

    // 我喜欢 - 我的
    private fun openCollectionFromLike(view: View) {
        startActivity(Intent(requireContext(), CollectionPlayListActivity::class.java))
    }

    // 最近听过 - 我的
    private fun openRecentlyFromLike(view: View) {
        startActivity(Intent(requireContext(), RecentlyPlayListActivity::class.java))
    }

    // 我喜欢 - 我的
    private fun openCollectionFromRecently(view: View) {
        startActivity(Intent(requireContext(), CollectionPlayListActivity::class.java))
    }

    // 最近播放 - 我的
    private fun openRecentlyFromCollection(view: View) {
        startActivity(Intent(requireContext(), RecentlyPlayListActivity::class.java))
    }

    // 常听 - 我的
    private fun openOftenFromRecently(view: View) {
        startActivity(Intent(requireActivity(), OftenActivity::class.java))
    }

    // 设置 - 我的
    private fun openSetFromRecently(view: View) {
        startActivity(Intent(requireActivity(), SetActivity::class.java))
    }

    // 最近播放 - 我的
    private fun openRecentlyFromOften(view: View) {
        startActivity(Intent(requireContext(), RecentlyPlayListActivity::class.java))
    }

    // 常听 - 我的
    private fun openOftenFromLike(view: View) {
        startActivity(Intent(requireActivity(), OftenActivity::class.java))
    }

    // 我喜欢 - 我的
    private fun openCollectionFromOften(view: View) {
        startActivity(Intent(requireContext(), CollectionPlayListActivity::class.java))
    }

    // 搜索 - 我的
    private fun openSearch(view: View) {
        SearchActivity.startActivity(requireContext())
    }

    // 设置 - 我的
    private fun openSetFromLike(view: View) {
        startActivity(Intent(requireActivity(), SetActivity::class.java))
    }

    // 反馈
    private fun openFeedback(view: View) {
        startActivity(Intent(requireContext(), FeedbackActivity::class.java))
    }

    // 用户协议
    private fun openUserAgreement(view: View) {
        WebViewActivity.start(requireActivity(), ProjectConfig.getUserAgreementUrl())
    }

    // 隐私协议
    private fun openPrivacyPolicy(view: View) {
       WebViewActivity.start(requireActivity(), ProjectConfig.getPrivacyPolicyUrl())
    }

    /**
     * Removes the listener added in initView, so later mode changes no longer reach this
     * fragment's binding.
     */
    override fun onDestroy() {
        super.onDestroy()
        TeenageModeManager.removeListener(this)
    }

    /**
     * Runs inside the coroutine launched by onPersonalInfoClick. The fetch happens in the caller's
     * context, and both outcomes switch to Main before touching the UI. Only Result.Success dials
     * the number; any other result shows the failure toast.
     */
    private suspend fun reloadContactService() {
        val result = contactServiceViewModel.getPhone()
        if (result is Result.Success) {
            withContext(Dispatchers.Main) {
                dialPhone(result.data.info.service_number ?: "")
            }
        } else {
            withContext(Dispatchers.Main) {
                ToastUtil.showShort("获取电话号码失败")
            }
        }

    }

}
