/*
 * Shows the currently playing track with play/pause, previous and next buttons, a seek bar, a
 * play-mode toggle, a playlist sheet and favourite controls, with a song page and, for most skins,
 * a lyric page in a ViewPager2. initVar reads the "ID" extra and creates the activity-scoped
 * PlayerViewModel, and initView and initDataObserver both depend on that. initView wires clicks,
 * and initDataObserver binds the player's LiveData (state, progress, duration, mode, current item)
 * to the same views. Nearly every visual choice is split by LocaleUtil skin checks, and which icon
 * a skin gets depends on which of the separate skin lists in the playMode observer,
 * getModeIconResource and switchPlayMode it appears in. playlistDialog and resetProgressRunnable
 * are shared between click handlers, observers and onDestroy.
 */
package com.obsadex.play.ui.play.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.allen.library.shape.ShapeFrameLayout
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityPlayMusicBinding
import com.obsadex.play.event.LocalMusicEvent
import com.obsadex.play.event.RefreshListEvent
import com.obsadex.play.ui.dialog.BottomAddToSheetDialog
import com.obsadex.play.ui.dialog.BottomListDialog
import com.obsadex.play.ui.play.dialog.BottomSetTimerDialog
import com.obsadex.play.ui.play.fragment.LyricFragment
import com.obsadex.play.ui.play.fragment.MusicFragment
import com.obsadex.play.ui.play.viewmodel.PlayMusicViewModel
import com.obsadex.play.util.ViewUtils
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.base.BaseLazyFragment
import com.jallenia.base.util.LogUtil
import com.jallenia.base.util.ToastUtil
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.whct.music.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import snow.player.PlayMode
import snow.player.PlaybackState
import snow.player.lifecycle.PlayerViewModel
import unnamed.AddToSheetDialog
import unnamed.ColorParser
import unnamed.KtUtils
import unnamed.LocaleUtil
import unnamed.MusicCollectionRepository
import unnamed.hide
import unnamed.hideIndicator
import unnamed.invisible
import unnamed.onceClick
import unnamed.setupPlayerViewModel
import unnamed.show
import unnamed.showIf
import unnamed.showIndicator

/**
 * The base class is parameterised with PlayMusicViewModel and the generated
 * ActivityPlayMusicBinding. The mViewModel and mDataBinding used throughout are not declared in
 * this class and are typed by those parameters.
 */
@SuppressLint("SetTextI18n")
class PlayMusicActivity : BusinessBaseActivity<PlayMusicViewModel, ActivityPlayMusicBinding>() {

    /**
     * Resolved only on first access and scoped to requireActivity(). The rest of this class calls
     * mViewModel, not this property.
     */
    private val viewModel: PlayMusicViewModel by lazy {
        ViewModelProvider(requireActivity()).get(PlayMusicViewModel::class.java)
    }

    /**
     * pageChangeCallback overwrites this with the selected pager position, 0 for the song page and
     * 1 for the lyric page. The property is public and mutable.
     */
    var pageIndex: Int = 0

    /**
     * Assigned in initVar. initView, initDataObserver and every click handler read it, so reading
     * it before initVar has run throws UninitializedPropertyAccessException.
     */
    lateinit var playerViewModel: PlayerViewModel
    /**
     * localMusic sets this to true when it hides iv_love for a local track. Nothing in this class
     * sets it back to false.
     */
    private var localMusicPending = false

    override fun getLayoutId(): Int = R.layout.activity_play_music

    /**
     * Runs before the view wiring. It passes the "ID" extra to mViewModel, builds and connects the
     * PlayerViewModel, and for the download-button skin decides whether ll_btn is visible from
     * that same id.
     */
    override fun initVar() {
        super.initVar()
        // A missing intent or a missing extra both become the empty string, so setMusicId always
        // receives a non-null value.
        var id = intent?.getStringExtra("ID") ?: ""
        mViewModel.setMusicId(id)
        // ViewModelProvider(this) scopes the player model to this activity. setupPlayerViewModel
        // is then handed it together with the context before any view code uses it.
        playerViewModel = ViewModelProvider(this)[PlayerViewModel::class.java]
        setupPlayerViewModel(requireContext(), playerViewModel)
        // Only the download-button skin touches ll_btn. The ids "0" and "-1" and the empty string
        // hide it, and any other id shows it. For example, an intent with ID "42" shows it, and an
        // intent with no ID extra hides it.
        if (LocaleUtil.isDownloadButtonSkin()){
            val like = findViewById<View>(R.id.ll_btn)
            when(id){
                "0","-1" ->{
                    like.hide()
                }
                "" ->{
                    like.hide()
                }
                else ->{
                    like.show()
                }
            }
        }
    }

    /**
     * Wires every view on the screen. It sets the status bar, the pager and its tabs, the seek bar
     * and transport buttons, then skin-specific list, mode, sheet and like controls, then the
     * iv_love favourite, the download button and the sleep-timer button. Most lookups use
     * findViewById with ?. because each skin's layout carries only some of these ids.
     */
    @SuppressLint("MissingInflatedId")
    override fun initView() {
        // The black-navigation skin also paints the navigation bar black. Four other skins only
        // get a transparent status bar with light icons. All remaining skins are left to
        // pageChangeCallback, which calls init() for some of them.
        if (LocaleUtil.isBlackNavigationSkin()) {
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false)
                .navigationBarColorInt(Color.BLACK).init()
        } else if (LocaleUtil.isGreyTabSkin() || LocaleUtil.isFadedTabSkin() || LocaleUtil.isLinedTabSkin() || LocaleUtil.isDownloadButtonSkin()) {
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false)
                .init()
        }
        val binding = mDataBinding
        binding.ivFinish.setOnClickListener {
            // The finish icon routes through the normal back path, so it behaves exactly like the
            // system back button.
            onBackPressed()
        }
        // Single-page, no-lyric and download-button skins get one page, MusicFragment. All others
        // get MusicFragment at position 0 and LyricFragment at 1. These positions matter: tv_ring
        // sets currentItem 0, tv_lyric sets 1, and pageChangeCallback treats 0 as the song page
        // and any other position as the lyric page.
        val listFragment = mutableListOf<BaseLazyFragment<*, *>>()
        listFragment.run {
            if (LocaleUtil.isSinglePageSkin() || LocaleUtil.isNoLyricSkin() || LocaleUtil.isDownloadButtonSkin()){
                add(MusicFragment.newInstance())
            }else{
                add(MusicFragment.newInstance())
                add(LyricFragment.newInstance())
            }
        }
        // Clearing the adapter first means a second call to initView replaces any earlier adapter
        // rather than reusing it.
        binding.viewPager.adapter = null
        binding.viewPager.adapter =
            object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
                // Either 1 or 2, depending on the skin branch above.
                override fun getItemCount(): Int = listFragment.size

                // Returns the instance already held in listFragment instead of creating a new one,
                // so each position always maps to the same fragment object.
                override fun createFragment(position: Int): Fragment =
                    listFragment[position]
            }
        if (LocaleUtil.isShapeIndicatorSkin() || LocaleUtil.isCustomTabSkin()) {
            // With at most two pages, a limit of 2 keeps the other page created while either one
            // is shown.
            binding.viewPager.offscreenPageLimit = 2
        }
        // Unregistered in onDestroy, the only place this callback is removed.
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // The custom-tab skin builds its own tab views from tab_play_selector, each with a title
        // and a ShapeFrameLayout indicator. It styles them with the two TextView extensions at the
        // end of the class, and the listener below restyles them on every selection change.
        if (LocaleUtil.isCustomTabSkin()) {
            val indicator = findViewById<TabLayout>(R.id.tl_title)
            if (indicator != null) {
                // The mediator makes one tab per adapter item. Position 0 gets the first title, 1
                // the second, and any other position falls back to the first title.
                TabLayoutMediator(indicator, binding.viewPager) { tab, position ->
                    val title = when (position) {
                        0 -> {
                            "歌曲"
                        }

                        1 -> {
                            "歌词"
                        }

                        else -> {
                            "歌曲"
                        }
                    }
                    val tabView = layoutInflater.inflate(R.layout.tab_play_selector, null)
                    val tvTitle = tabView.findViewById<TextView>(R.id.tv_tab_title)
                    val tabIndicator = tabView.findViewById<ShapeFrameLayout>(R.id.iv_indicator)
                    tvTitle.text = title
                    // Only position 0 starts in the selected style, matching the pager's first
                    // page. Later changes come only from the OnTabSelectedListener below.
                    val selected = position == 0
                    tabIndicator.showIf(selected)
                    if (selected) {
                        tvTitle.applySelectedTabTextStyle()
                    } else {
                        tvTitle.applyUnselectedTabTextStyle()
                    }
                    tab.customView = tabView
                }.attach()
            }

            // tl_title is looked up a second time. If the layout has none, the ?. skips adding the
            // listener, just as the null check above skips the mediator.
            val tabLayout = findViewById<TabLayout>(R.id.tl_title)
            tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // The custom view here is the tab_play_selector view the mediator assigned, so
                // tv_tab_title and iv_indicator are looked up inside that layout.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val tvTitle = tab.customView?.findViewById<TextView>(R.id.tv_tab_title)
                    tvTitle!!.applySelectedTabTextStyle()
                    tab.customView?.findViewById<View>(R.id.iv_indicator)?.showIndicator()
                }

                // Tapping the current tab again changes nothing.
                override fun onTabReselected(tab: TabLayout.Tab?) {}

                // Mirrors onTabSelected. It applies the unselected style and hides the indicator
                // of the tab being left.
                override fun onTabUnselected(tab: TabLayout.Tab) {
                    val tvTabTitle =
                        tab.customView?.findViewById<TextView>(R.id.tv_tab_title)
                    tvTabTitle!!.applyUnselectedTabTextStyle()
                    tab.customView?.findViewById<View>(R.id.iv_indicator)?.hideIndicator()
                }

            })
        } else {
            // Other skins use plain text tabs. Only positions 0 and 1 receive a title, and any
            // other position is left without text.
            val indicator = findViewById<TabLayout>(R.id.tl_title)

            if (indicator != null) {
                TabLayoutMediator(indicator, binding.viewPager) { tab, position ->
                    when (position) {
                        0 -> {
                            tab.text = "歌曲"
                        }

                        1 -> {
                            tab.text = "歌词"
                        }
                    }
                }.attach()
            }
        }
        // Only the start and end of a drag are passed on. onProgressChanged ignores every change,
        // whether from the user or from the playProgress observer setting progress.
        binding.sbProgress.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                playerViewModel.onStartTrackingTouch(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                playerViewModel.onStopTrackingTouch(seekBar)
            }
        })
        binding.ivPrevious.setOnClickListener {
            playerViewModel.skipToPrevious()
        }
        // The player is toggled first, and mViewModel is then notified of the same tap.
        binding.ivPlay.setOnClickListener {
            playerViewModel.playPause()
            mViewModel.onPlayPauseClick()
        }
        binding.ivNext.setOnClickListener {
            playerViewModel.skipToNext()
        }
        // tv_ring and tv_lyric act as page switches in layouts that have them. Each sets
        // currentItem, which fires pageChangeCallback and restyles both labels.
        val tvSelect = binding.root.findViewById<TextView>(R.id.tv_ring)
        tvSelect?.setOnClickListener {
            binding.viewPager.currentItem = 0
        }
        val tvLyric = binding.root.findViewById<TextView>(R.id.tv_lyric)
        tvLyric?.setOnClickListener {
            binding.viewPager.currentItem = 1
        }
        // First skin group. tv_ring starts selected, iv_list opens the playlist on a plain click,
        // and iv_type shows and cycles the play mode without a toast.
        if (LocaleUtil.isNoLyricSkin() || LocaleUtil.isClassicSkin() || LocaleUtil.isLiteSkin() || LocaleUtil.isShapeIndicatorSkin() ||LocaleUtil.isSimpleSkin()) {
            // Pre-selects the song label to match the pager's first page before any page change
            // has been reported.
            binding.root.findViewById<TextView>(R.id.tv_ring)?.isSelected = true
            findViewById<ImageView>(R.id.iv_list)?.setOnClickListener {
                showPlaylist()
            }
            findViewById<ImageView>(R.id.iv_type)?.run {
                // The icon is read from playMode 500 ms later, not now. The playMode observer in
                // initDataObserver also updates it on every change.
                postDelayed({
                    setImageResource(
                        when (playerViewModel.playMode.value) {
                            PlayMode.PLAYLIST_LOOP -> R.drawable.ic_sort
                            PlayMode.LOOP -> R.drawable.ic_single
                            PlayMode.SHUFFLE -> R.drawable.ic_random
                            else -> R.drawable.ic_sort
                        }
                    )
                }, 500)
                setOnClickListener {
                    // Taps cycle PLAYLIST_LOOP, then LOOP, then SHUFFLE, then back. A null or
                    // other value does nothing. The icon here is updated by the playMode observer, not
                    // by this listener.
                    when (playerViewModel.playMode.value) {
                        PlayMode.PLAYLIST_LOOP -> playerViewModel.setPlayMode(PlayMode.LOOP)
                        PlayMode.LOOP -> playerViewModel.setPlayMode(PlayMode.SHUFFLE)
                        PlayMode.SHUFFLE -> playerViewModel.setPlayMode(PlayMode.PLAYLIST_LOOP)
                        else -> Unit
                    }
                }
            }
        } else if (LocaleUtil.isSinglePageSkin()) {
            // Single-page skin. The list and mode controls use onceClick, and the mode tap goes
            // through switchPlayMode, which also shows a toast.
            findViewById<ImageView>(R.id.iv_list)?.onceClick {
                showPlaylist()
            }

            // The icon is first read through getModeIconResource 500 ms after setup. A tap then
            // sets whatever switchPlayMode returns, and the playMode observer also writes iv_type
            // whenever the mode changes.
            findViewById<ImageView>(R.id.iv_type)?.run {
                postDelayed({
                    setImageResource(getModeIconResource())
                }, 500)
                // When playMode has no value, switchPlayMode returns 0, and setImageResource(0)
                // leaves iv_type with no image.
                onceClick {
                    setImageResource(switchPlayMode())
                }
            }
        } else if (LocaleUtil.isSelectedStateSkin()) {
            // Selected-state skin. It does the same list and mode wiring as the single-page branch
            // and also pre-selects tv_ring for page 0.
            binding.root.findViewById<TextView>(R.id.tv_ring)?.isSelected = true
            findViewById<View>(R.id.iv_list).onceClick {
                showPlaylist()
            }
            findViewById<ImageView>(R.id.iv_type)?.run {
                postDelayed({
                    setImageResource(getModeIconResource())
                }, 500)
                onceClick {
                    setImageResource(switchPlayMode())
                }
            }
        } else if (LocaleUtil.isDetailMarginSkin()|| LocaleUtil.isSheetSkin() || LocaleUtil.isTranslucentTabSkin() ||LocaleUtil.isGreyTabSkin() || LocaleUtil.isBoldTabSkin() || LocaleUtil.isFadedTabSkin() || LocaleUtil.isCustomTabSkin() ||LocaleUtil.isLargeTabTextSkin()||LocaleUtil.isLinedTabSkin() ||LocaleUtil.isZxTabSkin() || LocaleUtil.isLikeSheetSkin() || LocaleUtil.isDownloadButtonSkin()) {
            // Of the large skin group, only bold-tab, large-tab-text and zx-tab pre-select the
            // song label here. The others set their starting look only through pageChangeCallback.
            if ( LocaleUtil.isBoldTabSkin() || LocaleUtil.isLargeTabTextSkin() || LocaleUtil.isZxTabSkin()) {
                binding.root.findViewById<TextView>(R.id.tv_ring)?.isSelected = true
            }
            findViewById<ImageView>(R.id.iv_list)?.let {
                it.onceClick {
                    showPlaylist()
                }
            }
            // Same delayed icon read and onceClick cycle as the earlier branches, written with an
            // explicit typeView name instead of run.
            findViewById<ImageView>(R.id.iv_type)?.let { typeView ->
                typeView.postDelayed({
                    typeView.setImageResource(getModeIconResource())
                }, 500)
                typeView.onceClick {
                    typeView.setImageResource(switchPlayMode())
                }
            }
            // iv_sheet picks one of two dialogs by skin. Grey-tab, faded-tab, custom-tab,
            // large-tab-text, lined-tab and download-button skins get AddToSheetDialog with a
            // SheetSelectedHandler. All other skins in this group get BottomAddToSheetDialog,
            // whose selection runs AddToSheetDialogCoroutine on the IO dispatcher.
            findViewById<View>(R.id.iv_sheet)?.let {
                it.onceClick {
                    if (!LocaleUtil.isGreyTabSkin() && !LocaleUtil.isFadedTabSkin() && !LocaleUtil.isCustomTabSkin() && !LocaleUtil.isLargeTabTextSkin() && !LocaleUtil.isLinedTabSkin() && !LocaleUtil.isDownloadButtonSkin()) {
                        val addToSheetDialog = BottomAddToSheetDialog(this)
                        addToSheetDialog.setOnSheetSelectedListener {
                            // lifecycleScope ties this IO job to the activity, so it is cancelled
                            // when the activity is destroyed. AddToSheetDialogCoroutine receives
                            // the activity, the listener's argument and the dialog.
                            lifecycleScope.launch(Dispatchers.IO) { AddToSheetDialogCoroutine(this@PlayMusicActivity, it, addToSheetDialog).run() }
                        }
                        // A dialog is shown only while the activity is not finishing. Showing a
                        // window for a finishing activity can fail with a bad token error.
                        if (!isFinishing) {
                            addToSheetDialog.show()
                        }
                    } else {
                        val sheetDialog = AddToSheetDialog(this)
                        // SheetSelectedHandler gets the activity and the dialog it reports for.
                        sheetDialog.setOnSheetSelectedListener(SheetSelectedHandler(this, sheetDialog))
                        if (!isFinishing) {
                            sheetDialog.show()
                        }
                    }
                }
            }
            // The selected state flips at once on the main thread, before the repository write
            // finishes. For example, a tap on an unselected ivLike adds the current item as a
            // collection, and a tap on a selected one removes the collection by the item's
            // musicId.
            findViewById<View>(R.id.ivLike)?.let {
                it.onceClick { likeView ->
                    likeView.isSelected = !likeView.isSelected
                    // This scope is not tied to the activity's lifecycle, so the repository write
                    // and the event post continue even if the activity is destroyed meanwhile.
                    CoroutineScope(Dispatchers.IO).launch {
                        // If playingMusicItem has no value yet, the selection still flips but no collection
                        // change is made.
                        val musicItem = playerViewModel.playingMusicItem.value ?: return@launch
                        if (likeView.isSelected) {
                            MusicCollectionRepository.addCollection(musicItem)
                        } else {
                            // A null musicId is passed on as an empty string, not skipped.
                            MusicCollectionRepository.removeCollection(musicItem.musicId ?: "")
                        }
                        // Posted after both adding and removing, so RefreshListEvent subscribers
                        // hear of either change.
                        EventBus.getDefault().post(RefreshListEvent())
                    }
                }
            }
        } else if (LocaleUtil.isCopyIconSkin() || LocaleUtil.isGreenTabSkin()) {
            findViewById<ImageView>(R.id.iv_type)?.let {
                it.setOnClickListener {
                    // This branch cycles modes like the first one but sets no icon itself. The playMode
                    // observer updates iv_type.
                    when (playerViewModel.playMode.value) {
                        PlayMode.PLAYLIST_LOOP -> playerViewModel.setPlayMode(PlayMode.LOOP)
                        PlayMode.LOOP -> playerViewModel.setPlayMode(PlayMode.SHUFFLE)
                        PlayMode.SHUFFLE -> playerViewModel.setPlayMode(PlayMode.PLAYLIST_LOOP)
                        else -> Unit
                    }
                }
            }
            // Copy-icon and green-tab skins open the playlist on a plain click, with no onceClick
            // wrapper.
            findViewById<ImageView>(R.id.iv_list)?.let {
                it.setOnClickListener {
                    showPlaylist()
                }
            }
        } else if (LocaleUtil.isBlackNavigationSkin()) {
            // Black-navigation skin. It does the same list and mode wiring as the single-page
            // branch, with the views looked up through fv.
            fv<View>(R.id.iv_list).onceClick {
                showPlaylist()
            }
            fv<ImageView>(R.id.iv_type).run {
                postDelayed({
                    setImageResource(getModeIconResource())
                }, 500)
                onceClick {
                    setImageResource(switchPlayMode())
                }
            }
        } else if (LocaleUtil.isIndicatorBackgroundSkin()) {
            // Indicator-background skin. The starting backgrounds mark the song label as selected,
            // and pageChangeCallback swaps the two backgrounds when the page changes.
            mDataBinding.root.findViewById<TextView>(R.id.tv_ring)?.let {
                it.setBackgroundResource(R.drawable.bg_play_music_indicator_selected)
            }
            mDataBinding.root.findViewById<TextView>(R.id.tv_lyric)?.let {
                it.setBackgroundResource(R.drawable.bg_play_music_indicator_normal)
            }
            fv<View>(R.id.iv_list).onceClick {
                showPlaylist()
            }
            fv<ImageView>(R.id.iv_type).run {
                postDelayed({
                    setImageResource(getModeIconResource())
                }, 500)
                onceClick {
                    setImageResource(switchPlayMode())
                }
            }
        }
        // Layouts with iv_love get their first favourite state from the repository. If
        // playingMusicItem has no value yet, the lookup runs with an empty id, and the result
        // alone decides the selection. The collectState observer in initDataObserver also writes
        // to this same view.
        val view = mDataBinding.root.findViewById<View>(R.id.iv_love)
        if (view != null) {
            CoroutineScope(Dispatchers.IO).launch {
                val musicItem = playerViewModel.playingMusicItem.value
                val id = musicItem?.musicId ?: ""
                val musicCollection = MusicCollectionRepository.findByMusicId(id)
                // The lookup runs on IO, but the view is only touched after switching back to the
                // main thread, which Android requires for view changes.
                withContext(Dispatchers.Main) {
                    view.isSelected = musicCollection != null
                }
            }
            // Behaves like ivLike. The selection flips first, then on IO the current item is added
            // or removed by the new selected state, and RefreshListEvent is posted.
            view.setOnClickListener { loveView ->
                loveView.isSelected = !loveView.isSelected
                CoroutineScope(Dispatchers.IO).launch {
                    // With no current item from playingMusicItem, only the visual state changes.
                    val musicItem = playerViewModel.playingMusicItem.value ?: return@launch
                    if (loveView.isSelected) {
                        MusicCollectionRepository.addCollection(musicItem)
                    } else {
                        MusicCollectionRepository.removeCollection(musicItem.musicId ?: "")
                    }
                    EventBus.getDefault().post(RefreshListEvent())
                }
            }
        }
        // The download tap is ignored while no item is playing. requireActivity() is cast to
        // AdBaseActivity, and the as cast throws ClassCastException if it is not one.
        val btnPlayDl = findViewById<View>(R.id.btn_play_dl)
        btnPlayDl?.onceClick {
            val currentItem = playerViewModel.playingMusicItem.value ?: return@onceClick

            val activity = requireActivity() as AdBaseActivity<*, *>
            ViewUtils.downloadMusic(activity, currentItem)
        }

        // Each tap shows a new BottomSetTimerDialog, tagged with the class's simple name, in the
        // activity's fragment manager.
        val btnPlayTimeOut = findViewById<View>(R.id.btn_play_time_out)
        btnPlayTimeOut?.onceClick {
            val dialog = BottomSetTimerDialog()
            dialog.show(
                supportFragmentManager,
                BottomSetTimerDialog::class.java.simpleName
            )
        }
    }

    /**
     * Every observer uses this activity as LifecycleOwner. LiveData therefore delivers values only
     * while the activity is at least started and removes the observers when it is destroyed.
     */
    override fun initDataObserver() {
        // collectState drives iv_love directly. It is a second writer beside the repository
        // lookups in initView, and whichever runs last decides the shown state.
        mViewModel.collectState().observe(this) {
            val like = findViewById<View>(R.id.iv_love)
            like?.isSelected = it
        }
        // When isError() emits true, the same skipToNext() call used by the next button is made.
        playerViewModel.isError().observe(this) {
            if (it) {
                playerViewModel.skipToNext()
            }
        }
        // A null state is ignored. PLAYING shows the pause icon, and PAUSED, STOPPED, ERROR and
        // NONE show the play icon. Any other state leaves the current icon as it is.
        playerViewModel.playbackState.observe(this) { state ->
            state?.let {
                when (state) {
                    PlaybackState.PLAYING -> mDataBinding.ivPlay.setImageResource(
                        R.drawable.icon_pause
                    )
                    PlaybackState.PAUSED, PlaybackState.STOPPED, PlaybackState.ERROR, PlaybackState.NONE -> mDataBinding.ivPlay.setImageResource(
                        R.drawable.icon_play
                    )
                    else -> Unit
                }
            }

        }
        // The already formatted position text from the player model goes straight into
        // tvCurrentTime.
        playerViewModel.textPlayProgress.observe(this) {
            mDataBinding.tvCurrentTime.text = it
        }
        playerViewModel.playProgress.observe(this) {
            // SeekBar clamps progress to its current max. If playProgress emits before duration has set max, the
            // bar shows the clamped value until the next update.
            mDataBinding.sbProgress.progress = it
            // Debug log of every progress value together with the playback state at that moment.
            LogUtil.d("zl","progress = $it  playbackState = ${playerViewModel.playbackState.value}")
            // A zero reading while playing in LOOP schedules resetProgressRunnable one second
            // later. A copy still waiting is dropped first, so repeated zero readings reset once.
            if (it == 0 && playerViewModel.playbackState.value == PlaybackState.PLAYING && playerViewModel.playMode.value == PlayMode.LOOP) {
                LogUtil.d("zl","reset")
                mDataBinding.root.removeCallbacks(resetProgressRunnable)
                mDataBinding.root.postDelayed(resetProgressRunnable, 1000)
            }
        }
        // The seek bar's max follows duration, so playProgress and duration must use the same unit
        // for the bar to fill correctly.
        playerViewModel.duration.observe(this) {
            mDataBinding.sbProgress.max = it
        }
        // The already formatted total length goes straight into tvTotalTime.
        playerViewModel.textDuration.observe(this) {
            mDataBinding.tvTotalTime.text = it
        }
        // Picks the mode icon by skin. Skins in the listed group get ic_sort, ic_single and
        // ic_random, and others get the ic_btm_list_* set. The copy-icon skin is checked first for
        // LOOP and SHUFFLE. For example, LOOP on the copy-icon skin gives ic_sigle_copy, LOOP on
        // the classic skin gives ic_single, and LOOP on the sheet skin gives ic_btm_list_loop. A
        // null mode gives ic_sort.
        playerViewModel.playMode.observe(this) {
            val modeIconRes = when (it) {
                PlayMode.PLAYLIST_LOOP -> {
                    // The copy-icon skin is in this PLAYLIST_LOOP list, so it gets ic_sort here
                    // rather than a separate copy icon.
                    if (LocaleUtil.isNoLyricSkin()||LocaleUtil.isClassicSkin() || LocaleUtil.isCopyIconSkin() || LocaleUtil.isLiteSkin() || LocaleUtil.isShapeIndicatorSkin()|| LocaleUtil.isGreenTabSkin() || LocaleUtil.isBlackNavigationSkin() ||LocaleUtil.isIndicatorBackgroundSkin() || LocaleUtil.isGreyTabSkin() || LocaleUtil.isBoldTabSkin() || LocaleUtil.isFadedTabSkin() ||LocaleUtil.isSimpleSkin() ||LocaleUtil.isCustomTabSkin() ||LocaleUtil.isLargeTabTextSkin() ||LocaleUtil.isLinedTabSkin() ||LocaleUtil.isZxTabSkin() || LocaleUtil.isDownloadButtonSkin()) {
                        R.drawable.ic_sort
                    }else {
                        R.drawable.ic_btm_list_playlist_loop
                    }
                }

                PlayMode.LOOP -> {
                    if (LocaleUtil.isCopyIconSkin()) {
                        R.drawable.ic_sigle_copy
                    } else if (LocaleUtil.isNoLyricSkin()||LocaleUtil.isClassicSkin() || LocaleUtil.isLiteSkin() || LocaleUtil.isShapeIndicatorSkin() || LocaleUtil.isGreenTabSkin() || LocaleUtil.isBlackNavigationSkin() ||LocaleUtil.isIndicatorBackgroundSkin() || LocaleUtil.isGreyTabSkin() || LocaleUtil.isBoldTabSkin() || LocaleUtil.isFadedTabSkin() || LocaleUtil.isSimpleSkin() ||LocaleUtil.isCustomTabSkin() ||LocaleUtil.isLargeTabTextSkin() ||LocaleUtil.isLinedTabSkin() ||LocaleUtil.isZxTabSkin() || LocaleUtil.isDownloadButtonSkin()) {
                        R.drawable.ic_single
                    } else {
                        R.drawable.ic_btm_list_loop
                    }
                }

                PlayMode.SHUFFLE -> {
                    if (LocaleUtil.isCopyIconSkin()) {
                        R.drawable.ic_random_copy
                    } else if (LocaleUtil.isNoLyricSkin()||LocaleUtil.isClassicSkin() || LocaleUtil.isLiteSkin() || LocaleUtil.isShapeIndicatorSkin() || LocaleUtil.isGreenTabSkin() || LocaleUtil.isBlackNavigationSkin() ||LocaleUtil.isIndicatorBackgroundSkin() || LocaleUtil.isGreyTabSkin() || LocaleUtil.isBoldTabSkin() || LocaleUtil.isFadedTabSkin() || LocaleUtil.isSimpleSkin() ||LocaleUtil.isCustomTabSkin() ||LocaleUtil.isLargeTabTextSkin() ||LocaleUtil.isLinedTabSkin() ||LocaleUtil.isZxTabSkin() || LocaleUtil.isDownloadButtonSkin()) {
                        R.drawable.ic_random
                    } else {
                        R.drawable.ic_btm_list_shuffle
                    }
                }

                else -> {
                    R.drawable.ic_sort
                }
            }
            // Layouts without iv_type skip the update, since findViewById returns null and ?.
            // stops.
            findViewById<ImageView>(R.id.iv_type)?.setImageResource(modeIconRes)
        }
        // Runs for each new current item, and null values are skipped. It updates the favourite
        // visibility, mViewModel, the artist and title texts, an open playlist dialog and, for
        // some skins, the ivLike state.
        playerViewModel.playingMusicItem.observe(this) {
            it ?: return@observe
            // An id of "-1" hides iv_love. Nothing in this observer shows it again for later
            // items.
            if (it.musicId == "-1") {
                findViewById<View>(R.id.iv_love)?.hide()
            }
            mViewModel.setCurrentMusic(it)
            // A null artist is replaced by a fixed fallback string, and surrounding whitespace is
            // trimmed.
            findViewById<TextView>(R.id.tvArtist)?.let { artistView ->
                artistView.text = (it.artist?:"未知").trim()
            }
            // A null title becomes empty and is passed to KtUtils.truncate with a limit of 12.
            findViewById<TextView>(com.jallenia.base.R.id.tv_title)?.let { titleView ->
                titleView.text =  KtUtils.truncate((it.title ?: ""), 12)
            }

            // The playlist dialog is refreshed only after showPlaylist has built one. The playing
            // position falls back to 0 when playPosition has no value.
            if ((LocaleUtil.isNoLyricSkin() || LocaleUtil.isSelectedStateSkin() || LocaleUtil.isClassicSkin() || LocaleUtil.isLiteSkin() || LocaleUtil.isShapeIndicatorSkin()||LocaleUtil.isBoldTabSkin() || LocaleUtil.isFadedTabSkin() ||LocaleUtil.isCustomTabSkin() ||LocaleUtil.isLargeTabTextSkin() ||  LocaleUtil.isZxTabSkin() || LocaleUtil.isLikeSheetSkin()) && playlistDialog != null) {
                playerViewModel.getPlaylist { playlist ->
                    playlistDialog?.refresh(
                        playlist.allMusicItem,
                        playerViewModel.playPosition.value ?: 0
                    )
                }
            }
            // For this skin group the same tv_title is written again with the full, untruncated
            // title. Because it runs after the truncating write above, this later value is the one
            // shown. tv_artist is a different id from tvArtist and gets the raw artist, which can
            // be null.
            if (LocaleUtil.isDetailMarginSkin()|| LocaleUtil.isSheetSkin() || LocaleUtil.isTranslucentTabSkin() || LocaleUtil.isGreyTabSkin() || LocaleUtil.isBoldTabSkin() || LocaleUtil.isFadedTabSkin() ||LocaleUtil.isCustomTabSkin() ||LocaleUtil.isLargeTabTextSkin() ||LocaleUtil.isLinedTabSkin() ||LocaleUtil.isZxTabSkin() || LocaleUtil.isLikeSheetSkin() || LocaleUtil.isDownloadButtonSkin()) {
                findViewById<TextView>(com.jallenia.base.R.id.tv_title)?.let { titleView ->
                    titleView.text = it.title
                }
                findViewById<TextView>(R.id.tv_artist)?.let { artistView ->
                    artistView.text = it.artist
                }
                // Refreshes ivLike for every new item. The collection lookup runs on IO, and the
                // selection is applied on the main thread.
                CoroutineScope(Dispatchers.IO).launch {
                    val musicCollection = MusicCollectionRepository.findByMusicId(it.musicId ?: "")
                    withContext(Dispatchers.Main) {
                        findViewById<View>(R.id.ivLike)?.isSelected = musicCollection != null
                    }
                }
            }
        }
    }

    /**
     * Unregisters the page callback and drops any pending resetProgressRunnable before super, so
     * neither can run against the activity once it has been destroyed.
     */
    override fun onDestroy() {
        mDataBinding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        mDataBinding.root.removeCallbacks(resetProgressRunnable)
        super.onDestroy()
    }

    /**
     * Hands the binding's vStatusBar view to the base class.
     */
    override fun statusBarView(): View? {
        return mDataBinding.vStatusBar
    }

    /**
     * Records the page and restyles tv_ring and tv_lyric for the current skin. Position 0 uses the
     * song styling, and every other position uses the lyric styling. The checks run in order and
     * the first match wins. The branches swap selection, colours, typefaces, backgrounds or
     * underline views between the two labels.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            pageIndex = position
            // A builder is created on every page change, but init() is called only in branches
            // that set the font colour. The grey, faded, translucent, large-text, lined, zx and
            // empty branches never apply it.
            val immersionBar = ImmersionBar.with(this@PlayMusicActivity).transparentStatusBar()
            val binding = mDataBinding
            if (position == 0) {
                // Classic, lite and like-sheet skins use the labels' selected state, and their
                // layouts style the labels from it.
                if (LocaleUtil.isClassicSkin() || LocaleUtil.isLiteSkin() || LocaleUtil.isLikeSheetSkin()) {
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.isSelected = true
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.isSelected = false
                    immersionBar.statusBarDarkFont(true).init()
                } else if (LocaleUtil.isShapeIndicatorSkin()) {
                    // Shape-indicator skin. The selected and normal shape drawables are swapped
                    // between the two labels.
                    immersionBar.statusBarDarkFont(true).init()
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setBackgroundResource(R.drawable.shape_incondicator_seleted )
                    }
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setBackgroundResource(R.drawable.shape_incondicator_normal )
                    }
                } else if (LocaleUtil.isSelectedStateSkin()) {
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.isSelected = true
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.isSelected = false
                    immersionBar.statusBarDarkFont(true).init()
                } else if (LocaleUtil.isBoldTabSkin()) {
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.isSelected = true
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.isSelected = false
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.setTypeface(Typeface.DEFAULT_BOLD)
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.setTypeface(Typeface.DEFAULT)
                    immersionBar.statusBarDarkFont(false).init()
                } else if (LocaleUtil.isGreenTabSkin()) {
                    // Green-tab swaps its two text colours and the bold weight between the labels.
                    // The lyric branch below uses the mirror image.
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setTextColor(ColorParser.parseColor("#3D3D3D"))
                        setTypeface(Typeface.DEFAULT_BOLD)
                    }
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setTextColor(ColorParser.parseColor("#009C6D"))
                        setTypeface(Typeface.DEFAULT)
                    }
                    immersionBar.statusBarDarkFont(true).init()
                } else if (LocaleUtil.isGreyTabSkin()) {
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setTextColor(ColorParser.parseColor("#FFFFFF"))
                    }
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setTextColor(ColorParser.parseColor("#9B989D"))
                    }
                } else if (LocaleUtil.isFadedTabSkin()) {
                    // Colours with eight hex digits are #AARRGGBB, so here the unselected label is
                    // white with alpha 0x99.
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setTextColor(ColorParser.parseColor("#FFFFFF"))
                    }
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setTextColor(ColorParser.parseColor("#99ffffff"))
                    }
                } else if (LocaleUtil.isTranslucentTabSkin()) {
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setTextColor(ColorParser.parseColor("#FFFFFF"))
                        setTypeface(Typeface.DEFAULT_BOLD)
                    }
                    // line_lyric is made invisible rather than hidden, so it keeps its space and
                    // the labels do not shift when underlines swap.
                    binding.root.findViewById<View>(R.id.line_ring)?.show()
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setTextColor(ColorParser.parseColor("#BBFFFFFF"))
                        setTypeface(Typeface.DEFAULT)
                    }
                    binding.root.findViewById<View>(R.id.line_lyric)?.invisible()
                } else if (LocaleUtil.isSinglePageSkin() || LocaleUtil.isNoLyricSkin() || LocaleUtil.isBlackNavigationSkin()) {
                } else if (LocaleUtil.isIndicatorBackgroundSkin()) {
                    // Reached only when none of the earlier checks match. Single-page, no-lyric
                    // and black-navigation skins stop at the empty branch just above and are left
                    // unchanged.
                    immersionBar.statusBarDarkFont(true).init()
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setBackgroundResource(R.drawable.bg_play_music_indicator_selected)
                    }
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setBackgroundResource(R.drawable.bg_play_music_indicator_normal)
                    }
                } else if (LocaleUtil.isLargeTabTextSkin()) {
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.isSelected = true
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.isSelected = false
                    // TextView.textSize is in sp, so the active label is 18sp bold and the other
                    // 14sp regular.
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.textSize = 18F
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.textSize = 14F
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.setTypeface(Typeface.DEFAULT_BOLD)
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.setTypeface(Typeface.DEFAULT)
                } else if (LocaleUtil.isLinedTabSkin()) {
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setTextColor(ColorParser.parseColor("#FFFFFF"))
                        setTypeface(Typeface.DEFAULT_BOLD)
                    }
                    binding.root.findViewById<View>(R.id.line_ring)?.show()
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setTextColor(ColorParser.parseColor("#80ffffff"))
                        setTypeface(Typeface.DEFAULT)
                    }
                    binding.root.findViewById<View>(R.id.line_lyric)?.invisible()
                } else if (LocaleUtil.isZxTabSkin()) {
                    // Zx-tab sets the selected state, the colours and the backgrounds together,
                    // because its layout relies on all three.
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.run {
                        isSelected = true
                    }
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.run {
                        isSelected = false
                    }
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setTextColor(ColorParser.parseColor("#FFFFFF"))
                    }
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setTextColor(ColorParser.parseColor("#FF999999"))
                    }
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setBackgroundResource(R.drawable.bg_zx_tab_select)
                    }
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setBackgroundResource(R.drawable.bg_zx_tab_select_un)
                    }
                } else {
                    // Default styling. The active label is dark and bold with its underline shown,
                    // the other is translucent with its underline invisible, and the status bar
                    // uses dark icons. The detail-margin skin adds its own changes on top.
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setTextColor(ColorParser.parseColor("#3D3D3D"))
                        setTypeface(Typeface.DEFAULT_BOLD)
                    }
                    binding.root.findViewById<View>(R.id.line_ring)?.show()
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setTextColor(ColorParser.parseColor("#80000000"))
                        setTypeface(Typeface.DEFAULT)
                    }
                    binding.root.findViewById<View>(R.id.line_lyric)?.invisible()
                    immersionBar.statusBarDarkFont(true).init()
                    // Detail-margin skin. The detail block gets a 130dp bottom margin on the song
                    // page and 20dp on the lyric page. applyDimension converts dp to pixels, so
                    // 130dp at density 3.0 is 390 px. Both underlines are hidden, and
                    // ic_title_focus is drawn at the end of the active label only.
                    if (LocaleUtil.isDetailMarginSkin()){
                        val detail = binding.root.findViewById<LinearLayout>(R.id.detail)
                        val layoutParamsMusic = detail.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParamsMusic.bottomMargin =
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                130f,
                                resources.displayMetrics
                            ).toInt()
                        // Assigning layoutParams again is what makes the new margin take effect,
                        // because it requests a new layout.
                        detail.layoutParams = layoutParamsMusic
                        binding.root.findViewById<View>(R.id.line_ring)?.invisible()
                        binding.root.findViewById<View>(R.id.line_lyric)?.invisible()
                        val drawable = ContextCompat.getDrawable(this@PlayMusicActivity, R.drawable.ic_title_focus)!!
                        binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                            setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                        }
                        binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        }
                    }
                }
            } else {
                // Lyric-page styling. Each skin branch here mirrors its song-page branch with the
                // two labels swapped.
                if (LocaleUtil.isClassicSkin() || LocaleUtil.isLiteSkin() || LocaleUtil.isLikeSheetSkin()) {
                    immersionBar.statusBarDarkFont(true).init()
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.isSelected = false
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.isSelected = true
                } else if (LocaleUtil.isShapeIndicatorSkin()) {
                    immersionBar.statusBarDarkFont(true).init()
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setBackgroundResource(R.drawable.shape_incondicator_normal )
                    }
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setBackgroundResource(R.drawable.shape_incondicator_seleted )
                    }
                } else if (LocaleUtil.isSelectedStateSkin()) {
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.isSelected = false
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.isSelected = true
                    immersionBar.statusBarDarkFont(true).init()
                } else if (LocaleUtil.isGreenTabSkin()) {
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setTextColor(ColorParser.parseColor("#009C6D"))
                        setTypeface(Typeface.DEFAULT)
                    }
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setTextColor(ColorParser.parseColor("#3D3D3D"))
                        setTypeface(Typeface.DEFAULT_BOLD)
                    }
                    immersionBar.statusBarDarkFont(true).init()
                } else if (LocaleUtil.isGreyTabSkin()) {
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setTextColor(ColorParser.parseColor("#9B989D"))
                    }
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setTextColor(ColorParser.parseColor("#FFFFFF"))
                    }
                } else if (LocaleUtil.isFadedTabSkin()) {
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setTextColor(ColorParser.parseColor("#99ffffff"))
                    }
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setTextColor(ColorParser.parseColor("#FFFFFF"))
                    }
                } else if (LocaleUtil.isTranslucentTabSkin()) {
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setTextColor(ColorParser.parseColor("#BBFFFFFF"))
                        setTypeface(Typeface.DEFAULT)
                    }
                    binding.root.findViewById<View>(R.id.line_ring)?.invisible()
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setTextColor(ColorParser.parseColor("#FFFFFF"))
                        setTypeface(Typeface.DEFAULT_BOLD)
                    }
                    binding.root.findViewById<View>(R.id.line_lyric)?.show()
                } else if (LocaleUtil.isSinglePageSkin() || LocaleUtil.isNoLyricSkin() || LocaleUtil.isBlackNavigationSkin()) {
                } else if (LocaleUtil.isIndicatorBackgroundSkin()) {
                    // Indicator-background skin. The two backgrounds are swapped so the lyric
                    // label carries the selected look.
                    immersionBar.statusBarDarkFont(true).init()
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setBackgroundResource(R.drawable.bg_play_music_indicator_normal)
                    }
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setBackgroundResource(R.drawable.bg_play_music_indicator_selected)
                    }
                } else if (LocaleUtil.isBoldTabSkin()) {
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.isSelected = false
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.isSelected = true
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.setTypeface(Typeface.DEFAULT)
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.setTypeface(Typeface.DEFAULT_BOLD)
                    immersionBar.statusBarDarkFont(false).init()
                } else if (LocaleUtil.isLargeTabTextSkin()) {
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.isSelected = false
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.isSelected = true
                    // Mirror of the song page: the lyric label becomes 18sp bold and the song
                    // label 14sp regular.
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.textSize = 14F
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.textSize = 18F
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.setTypeface(Typeface.DEFAULT)
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.setTypeface(Typeface.DEFAULT_BOLD)
                } else if (LocaleUtil.isLinedTabSkin()) {
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setTextColor(ColorParser.parseColor("#80ffffff"))
                        setTypeface(Typeface.DEFAULT)
                    }
                    binding.root.findViewById<View>(R.id.line_ring)?.invisible()
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setTextColor(ColorParser.parseColor("#FFFFFF"))
                        setTypeface(Typeface.DEFAULT_BOLD)
                    }
                    binding.root.findViewById<View>(R.id.line_lyric)?.show()
                } else if (LocaleUtil.isZxTabSkin()) {
                    // Zx-tab on the lyric page. The selected state, colours and backgrounds are
                    // all swapped together.
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.run {
                        isSelected = false
                    }
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.run {
                        isSelected = true
                    }
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setTextColor(ColorParser.parseColor("#FF999999"))
                    }
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setTextColor(ColorParser.parseColor("#FFFFFF"))
                    }
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setBackgroundResource(R.drawable.bg_zx_tab_select_un)
                    }
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setBackgroundResource(R.drawable.bg_zx_tab_select)
                    }
                } else {
                    // Mirror of the default song styling, with the lyric label active and its
                    // underline shown.
                    binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                        setTextColor(ColorParser.parseColor("#80000000"))
                        setTypeface(Typeface.DEFAULT)
                    }
                    binding.root.findViewById<View>(R.id.line_ring)?.invisible()
                    binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                        setTextColor(ColorParser.parseColor("#3D3D3D"))
                        setTypeface(Typeface.DEFAULT_BOLD)
                    }
                    binding.root.findViewById<View>(R.id.line_lyric)?.show()
                    immersionBar.statusBarDarkFont(true).init()
                    // Same margin change as on the song page but with 20dp, so at density 2.0 the
                    // bottom margin is 40 px. The focus drawable moves to tv_lyric.
                    if (LocaleUtil.isDetailMarginSkin()){
                        val detail = binding.root.findViewById<LinearLayout>(R.id.detail)
                        val layoutParamsMusic = detail.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParamsMusic.bottomMargin =
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                20f,
                                resources.displayMetrics
                            ).toInt()
                        detail.layoutParams = layoutParamsMusic
                        binding.root.findViewById<View>(R.id.line_ring)?.invisible()
                        binding.root.findViewById<View>(R.id.line_lyric)?.invisible()
                        val drawable = ContextCompat.getDrawable(this@PlayMusicActivity, R.drawable.ic_title_focus)!!
                        binding.root.findViewById<TextView>(R.id.tv_lyric)?.apply {
                            setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                        }
                        binding.root.findViewById<TextView>(R.id.tv_ring)?.apply {
                            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        }
                    }
                }
            }
        }
    }

    // Seeks back to one second when a looping track restarts at zero
    private val resetProgressRunnable = Runnable {
        // Posted on the root view by the playProgress observer, so it runs on the main thread.
        // onDestroy removes any copy still waiting.
        playerViewModel.seekTo(1000)
    }

    /**
     * EventBus delivers this on the main thread. Only local-music events on skins other than
     * green-tab act. The like-sheet skin hides its cl_like_sheet container, and other skins hide
     * iv_love and set localMusicPending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun localMusic(event: LocalMusicEvent) {
        LogUtil.d("zl", "event22 = " + event.isLocalMusic)
        if (event.isLocalMusic && !LocaleUtil.isGreenTabSkin()) {
            if (LocaleUtil.isLikeSheetSkin()){
                val view = mDataBinding.root.findViewById<View>(R.id.cl_like_sheet)
                view.hide()
            }else{
                localMusicPending = true
                val view = mDataBinding.root.findViewById<View>(R.id.iv_love)
                view.hide()
            }
        }
    }

    /**
     * Returns true. localMusic only receives events once this object is registered with EventBus.
     */
    override fun regEvent(): Boolean = true

    /**
     * Stays null until showPlaylist builds a dialog. After that the playingMusicItem observer,
     * removeMusicItem and the dialog's close listener all act on whichever dialog is stored here.
     */
    private var playlistDialog: BottomListDialog? = null

    override fun enterLoadInterstitialAd(): Boolean = true

    /**
     * Style for the chosen tab in the custom-tab skin: 18sp, bold and the darker colour. The
     * mediator and the tab listener both use it.
     */
    private fun TextView.applySelectedTabTextStyle() {
        textSize = 18f
        setTypeface(Typeface.DEFAULT_BOLD)
        setTextColor(Color.parseColor("#252525"))
    }

    /**
     * Style for the other tab: 16sp, regular weight and the lighter grey, so the two states differ
     * in size, weight and colour.
     */
    private fun TextView.applyUnselectedTabTextStyle() {
        textSize = 16f
        setTypeface(Typeface.DEFAULT)
        setTextColor(Color.parseColor("#58585A"))
    }

    /**
     * This returns the icon for the current value of playMode without changing it. Skins not in the
     * negated lists get the ic_btm_list_* set, and a null or unknown value gives ic_sort.
     */
    internal fun getModeIconResource(): Int {
        // For example, LOOP on the copy-icon skin gives ic_sigle_copy, LOOP on the bold-tab skin
        // gives ic_single, and LOOP on the sheet skin, which none of these lists names, gives
        // ic_btm_list_loop. Shape-indicator and download-button skins are also missing from these
        // lists, so they get ic_btm_list_* icons here.
        return when (playerViewModel.playMode.value) {
            PlayMode.PLAYLIST_LOOP -> {
                // The copy-icon skin is in this PLAYLIST_LOOP list, so it gets ic_sort instead of
                // a copy icon.
                if (!LocaleUtil.isNoLyricSkin() && !LocaleUtil.isClassicSkin() && !LocaleUtil.isCopyIconSkin() && !LocaleUtil.isLiteSkin() && !LocaleUtil.isGreenTabSkin() && !LocaleUtil.isBlackNavigationSkin() && !LocaleUtil.isIndicatorBackgroundSkin() && !LocaleUtil.isGreyTabSkin() && !LocaleUtil.isBoldTabSkin() && !LocaleUtil.isFadedTabSkin() && !LocaleUtil.isSimpleSkin() && !LocaleUtil.isCustomTabSkin() && !LocaleUtil.isLargeTabTextSkin() && !LocaleUtil.isLinedTabSkin() && !LocaleUtil.isZxTabSkin()) {
                    R.drawable.ic_btm_list_playlist_loop
                } else {
                    R.drawable.ic_sort
                }
            }

            PlayMode.LOOP -> {
                if (LocaleUtil.isCopyIconSkin()) {
                    R.drawable.ic_sigle_copy
                } else if (!LocaleUtil.isNoLyricSkin() && !LocaleUtil.isClassicSkin() && !LocaleUtil.isLiteSkin() && !LocaleUtil.isGreenTabSkin() && !LocaleUtil.isBlackNavigationSkin() && !LocaleUtil.isIndicatorBackgroundSkin() && !LocaleUtil.isGreyTabSkin() && !LocaleUtil.isBoldTabSkin() && !LocaleUtil.isFadedTabSkin() && !LocaleUtil.isSimpleSkin() && !LocaleUtil.isCustomTabSkin() && !LocaleUtil.isLargeTabTextSkin() && !LocaleUtil.isLinedTabSkin() && !LocaleUtil.isZxTabSkin()) {
                    R.drawable.ic_btm_list_loop
                } else {
                    R.drawable.ic_single
                }
            }

            PlayMode.SHUFFLE -> {
                if (LocaleUtil.isCopyIconSkin()) {
                    R.drawable.ic_random_copy
                } else if (!LocaleUtil.isNoLyricSkin() && !LocaleUtil.isClassicSkin() && !LocaleUtil.isLiteSkin() && !LocaleUtil.isGreenTabSkin() && !LocaleUtil.isBlackNavigationSkin() && !LocaleUtil.isIndicatorBackgroundSkin() && !LocaleUtil.isGreyTabSkin() && !LocaleUtil.isBoldTabSkin() && !LocaleUtil.isFadedTabSkin() && !LocaleUtil.isSimpleSkin() && !LocaleUtil.isCustomTabSkin() && !LocaleUtil.isLargeTabTextSkin() && !LocaleUtil.isLinedTabSkin() && !LocaleUtil.isZxTabSkin()) {
                    R.drawable.ic_btm_list_shuffle
                } else {
                    R.drawable.ic_random
                }
            }

            else -> R.drawable.ic_sort
        }
    }

    // Moves to the next play mode, shows its name and returns the icon for it (0 if the mode is unknown)
    private fun switchPlayMode(): Int {
        // The cycle order is PLAYLIST_LOOP, then LOOP, then SHUFFLE, then PLAYLIST_LOOP. Each step
        // sets the next value through setPlayMode and shows a toast before returning that value's icon.
        return when (playerViewModel.playMode.value) {
            // The skin lists here are shorter than in getModeIconResource, so the icon depends on
            // the skin. For example, on the sheet skin a tap in PLAYLIST_LOOP sets LOOP and
            // returns ic_btm_list_loop, and on the bold-tab skin the same tap returns ic_single.
            // The mode is changed through setPlayMode before the icon is chosen.
            PlayMode.PLAYLIST_LOOP -> {
                playerViewModel.setPlayMode(PlayMode.LOOP)
                ToastUtil.showShort("单曲循环")
                if (LocaleUtil.isCopyIconSkin()) {
                    R.drawable.ic_sigle_copy
                } else if (!LocaleUtil.isBlackNavigationSkin() && !LocaleUtil.isIndicatorBackgroundSkin() && !LocaleUtil.isGreyTabSkin() && !LocaleUtil.isBoldTabSkin() && !LocaleUtil.isFadedTabSkin() && !LocaleUtil.isSimpleSkin() && !LocaleUtil.isCustomTabSkin() && !LocaleUtil.isLargeTabTextSkin() && !LocaleUtil.isLinedTabSkin() && !LocaleUtil.isZxTabSkin()) {
                    R.drawable.ic_btm_list_loop
                } else {
                    R.drawable.ic_single
                }
            }

            PlayMode.LOOP -> {
                playerViewModel.setPlayMode(PlayMode.SHUFFLE)
                ToastUtil.showShort("随机播放")
                if (LocaleUtil.isCopyIconSkin()) {
                    R.drawable.ic_random_copy
                } else if (!LocaleUtil.isBlackNavigationSkin() && !LocaleUtil.isIndicatorBackgroundSkin() && !LocaleUtil.isGreyTabSkin() && !LocaleUtil.isBoldTabSkin() && !LocaleUtil.isFadedTabSkin() && !LocaleUtil.isSimpleSkin() && !LocaleUtil.isCustomTabSkin() && !LocaleUtil.isLargeTabTextSkin() && !LocaleUtil.isLinedTabSkin() && !LocaleUtil.isZxTabSkin()) {
                    R.drawable.ic_btm_list_shuffle
                } else {
                    R.drawable.ic_random
                }
            }

            PlayMode.SHUFFLE -> {
                playerViewModel.setPlayMode(PlayMode.PLAYLIST_LOOP)
                ToastUtil.showShort("列表循环")
                // Copy-icon and lite skins are in this list, so returning to PLAYLIST_LOOP gives
                // them ic_sort.
                if (!LocaleUtil.isCopyIconSkin() && !LocaleUtil.isLiteSkin() && !LocaleUtil.isGreyTabSkin() && !LocaleUtil.isFadedTabSkin() && !LocaleUtil.isBlackNavigationSkin() && !LocaleUtil.isIndicatorBackgroundSkin() && !LocaleUtil.isBoldTabSkin() && !LocaleUtil.isSimpleSkin() && !LocaleUtil.isCustomTabSkin() && !LocaleUtil.isLargeTabTextSkin() && !LocaleUtil.isLinedTabSkin() && !LocaleUtil.isZxTabSkin()) {
                    R.drawable.ic_btm_list_playlist_loop
                } else {
                    R.drawable.ic_sort
                }
            }

            else -> 0
        }
    }

    /**
     * The position is the index passed back by the playlist dialog's remove listener. The removal
     * itself is delegated to playerViewModel.
     */
    private fun removeMusicItem(position: Int) {
        // The playlist is read 500 ms after removeMusicItem, not right away. If it is then empty, the dialog is
        // dismissed and the activity finishes; otherwise the dialog is refreshed. The toast shows
        // in both cases.
        playerViewModel.removeMusicItem(position)
        mDataBinding.root.postDelayed({
            playerViewModel.getPlaylist { playlist ->
                if (playlist.isEmpty()) {
                    playlistDialog?.dismiss()
                    // An empty playlist closes both the dialog and this screen.
                    finish()
                } else {
                    playlistDialog?.refresh(
                        playlist.allMusicItem,
                        playerViewModel.playPosition.value ?: 0
                    )
                }
                ToastUtil.showShort("移除成功")
            }
        }, 500)
    }

    /**
     * Each call builds a new dialog and replaces playlistDialog. The playingMusicItem observer and
     * removeMusicItem refresh whichever dialog is stored last.
     */
    private fun showPlaylist() {
        // The playlist is fetched through a callback, and the dialog is built only once it
        // arrives. The builder wires removal to removeMusicItem, the mode button to
        // switchPlayMode, the icon to getModeIconResource and close to dismiss. A fallback playing
        // position of 0 is used when playPosition has no value.
        playerViewModel.getPlaylist { playlist ->
            playlistDialog = BottomListDialog.Builder(requireContext())
                .setItems(playlist.allMusicItem)
                .setPlayingPosition(playerViewModel.playPosition.value ?: 0)
                .setOnItemRemoveListener {
                    removeMusicItem(it)
                }
                .setOnPlayModeClickListener {
                    // The icon returned by switchPlayMode is discarded here. The dialog's mode
                    // icon comes from the provider given by setPlayModeIconProvider.
                    switchPlayMode()
                }
                .setPlayModeIconProvider {
                    getModeIconResource()
                }
                .setOnCloseListener {
                    playlistDialog?.dismiss()
                }
                .build()
            playlistDialog?.show()
            // The listener is attached after show() and still fires on any later dismissal. 500 ms
            // after closing, it rewrites iv_type. The shape-indicator skin uses its own fixed
            // mapping, and other skins use getModeIconResource.
            playlistDialog?.setOnDismissListener { _ ->
                val modeView = findViewById<ImageView>(R.id.iv_type)
                modeView.postDelayed({
                    if (LocaleUtil.isShapeIndicatorSkin()) {
                        modeView.setImageResource(
                            when (playerViewModel.playMode.value) {
                                PlayMode.PLAYLIST_LOOP -> R.drawable.ic_sort
                                PlayMode.LOOP -> R.drawable.ic_single
                                PlayMode.SHUFFLE -> R.drawable.ic_random
                                else -> {
                                    R.drawable.ic_sort
                                }
                            }
                        )
                    } else {
                        modeView.setImageResource(getModeIconResource())
                    }
                }, 500)
            }
        }
    }

    /**
     * Declares no members.
     */
    companion object
}
