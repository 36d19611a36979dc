/*
 * Shows one ranked song list whose header, adapter and spacing depend on which LocaleUtil variant
 * is active, and turns taps into playlists for PlayMusicActivity. Launcher passes a title and a
 * home flag as extras. initView reads them, styles the header by title, creates exactly one of
 * three adapters, attaches click handlers and asks the view model to load the list.
 * initDataObserver pushes each loaded list into whichever adapter exists, and playAll and
 * playRingtones rebuild a Playlist from that adapter's data for the shared PlayerViewModel. The
 * variant checks in initView, initDataObserver and playAll test the same cases in the same order
 * (chart or rank, then feed, then the rest); if one changes, the others must change with it, or
 * data lands on a null adapter.
 */
package com.obsadex.play.ui.rank.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.allen.library.shape.ShapeConstraintLayout
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityFeatureRankBinding
import com.obsadex.play.ui.home.adapter.FeatureRankAdapter
import com.obsadex.play.ui.home.adapter.FeatureRankFeedAdapter
import com.obsadex.play.ui.home.adapter.HomeRingtoneAdapter
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.rank.viewmodel.FeaturedRankActivityViewModel
import com.obsadex.play.view.EmptyView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.whct.music.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist
import unnamed.AdManager
import unnamed.LocaleUtil
import unnamed.click
import unnamed.connectPlayer
import unnamed.dpToPx
import unnamed.hexToColor
import unnamed.invisible
import unnamed.visible

class FeatureRankActivity
    : BusinessBaseActivity<FeaturedRankActivityViewModel,ActivityFeatureRankBinding>() {

    // initView creates at most one of these three adapters, chosen by variant, and the other two
    // stay null. That is why every use goes through ?. and silently does nothing when the adapter
    // is unset.
    private var ringtoneAdapter: HomeRingtoneAdapter? = null
    private var rankAdapter: FeatureRankAdapter? = null

    private var feedAdapter: FeatureRankFeedAdapter? = null

    //榜单标题
    private var title: String = "热歌榜"
    //是否在首页使用
    private var isHome = true

    // The view model is scoped to this activity through ViewModelProvider(this). It is first
    // touched by connectPlayer in initView, before any click listener that builds a playlist is
    // attached.
    private val playerViewModel by lazy {
        ViewModelProvider(this).get(PlayerViewModel::class.java)
    }

    // 单一表单项点击处理（铃声）
    private fun onRingtoneItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // getOrNull turns a position outside the data into a null item. The ID extra then falls
        // back to an empty string, while the whole list is still handed over with that position as
        // the start index.
        val clickedItem = ringtoneAdapter?.data?.getOrNull(position)
        val itemId = clickedItem?.id
        val currentList = ringtoneAdapter?.data ?: emptyList<RingtoneBean>()
        playRingtones(itemId, position, currentList)
    }

    // 排行榜项点击处理
    private fun onRankItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // This follows the same path as the ringtone handler but reads rankAdapter, which exists
        // only in the chart and rank variants.
        val clickedItem = rankAdapter?.data?.getOrNull(position)
        val itemId = clickedItem?.id
        val currentList = rankAdapter?.data ?: emptyList<RingtoneBean>()
        playRingtones(itemId, position, currentList)
    }

    // 播放全部
    private fun playAll() {
        // The variant checks here match the ones in initView, so the list comes from the adapter
        // that variant created.
        val builder = Playlist.Builder()

        // 根据当前版本和适配器类型选择要播放的列表
        val sourceList = if (LocaleUtil.isChartVariant() || LocaleUtil.isRankVariant()) {
            rankAdapter?.data ?: emptyList<RingtoneBean>()
        } else if (LocaleUtil.isFeedVariant()) {
            feedAdapter?.data ?: emptyList<RingtoneBean>()
        } else {
            ringtoneAdapter?.data ?: emptyList<RingtoneBean>()
        }

        // 遍历列表添加到播放列表
        sourceList.forEach { data ->
            val musicId = data.id
            val musicName = data.musicName
            val singer = data.singer
            val desc = data.desc
            // Duration and play count arrive as strings. Anything that does not parse as an Int,
            // such as "3:20" or "abc", becomes 0, while "200" becomes 200.
            val duration = data.duration.toIntOrNull() ?: 0
            val url = data.url
            val iconUrl = data.iconUrl

            builder.append(MusicItem.Builder()
                .setMusicId(musicId)
                .setTitle(musicName)
                .setArtist(singer)
                .setAlbum(desc)
                .setDuration(duration)
                .autoDuration().setPlayCount(data.playCount.toIntOrNull() ?: 0).setUri(url).setIconUri(iconUrl).build())
        }

        // When the matching adapter is null or empty, the playlist has no items and the player
        // screen still opens. In the chart and rank variants the button is hidden for an empty
        // result.
        builder.build().also {
            // No start index and no ID extra are passed here, unlike in playRingtones.
            playerViewModel.setPlaylist(it, true)
            startActivity(Intent(requireContext(), PlayMusicActivity::class.java))
        }
    }

    // 播放铃声列表的核心逻辑
    private fun playRingtones(clickedId: String?, startIndex: Int, ringtones: List<RingtoneBean>) {
        // The playlist is built from the full list, not just the tapped item, so startIndex must
        // be that item's index in this same list. For example, tapping position 2 of a five-song
        // list queues all five songs and starts at the third.
        val playlist = Playlist.Builder().apply {
            ringtones.forEach { ringtone ->
                val musicId = ringtone.id
                val musicName = ringtone.musicName
                val singer = ringtone.singer
                val desc = ringtone.desc
                val duration = ringtone.duration.toIntOrNull() ?: 0
                val url = ringtone.url
                val iconUrl = ringtone.iconUrl

                append(MusicItem.Builder()
                    .setMusicId(musicId)
                    .setTitle(musicName)
                    .setArtist(singer)
                    .setAlbum(desc)
                    .setDuration(duration)
                    .autoDuration().setPlayCount(ringtone.playCount.toIntOrNull() ?: 0).setUri(url).setIconUri(iconUrl).build())
            }
        }.build() // 构建最终播放列表

        playerViewModel.setPlaylist(playlist, startIndex, true)
        startActivity(Intent(requireContext(), PlayMusicActivity::class.java).apply {
            // A null ID, which comes from a position outside the data, is sent as an empty string,
            // so the extra is always present.
            putExtra("ID", clickedId ?: "")
        })
    }

    companion object Launcher {
        /**
         * initView reads both extras back under the same keys. A missing title falls back to
         * "热歌榜", and a missing flag falls back to true.
         */
        fun startActivity(
            context: Context,
            type: String,
            isHome: Boolean
        ) {
            val intent = Intent(context, FeatureRankActivity::class.java)
            intent.putExtra("KEY_TITLE", type)
            intent.putExtra("KEY_IS_HOME", isHome)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_feature_rank

    override fun initDataObserver() {
        // Each emitted list is routed with the same variant order used in initView, so it reaches
        // the adapter that was created. A list that arrives while that adapter is still null is
        // dropped by ?. .
        mViewModel.getRankList().observe(this) { list ->
            when {
                LocaleUtil.isChartVariant() || LocaleUtil.isRankVariant() -> {
                    // An empty result installs the common empty layout and hides play-all with
                    // invisible(). A non-empty result reverses both, so a later non-empty emission
                    // brings the button back.
                    if (list.isEmpty()) {
                        val emptyView = LayoutInflater.from(requireContext())
                            .inflate(R.layout.common_empty_layout, null)
                        rankAdapter?.setEmptyView(emptyView)
                        // 隐藏播放全部按钮
                        mDataBinding.root.findViewById<View>(R.id.play_all)?.invisible()
                    } else {
                        // 显示播放全部按钮
                        mDataBinding.root.findViewById<View>(R.id.play_all)?.visible()
                        rankAdapter?.removeEmptyView()
                    }
                    // setList runs in both cases, so an empty result also clears any rows left
                    // over from an earlier emission.
                    rankAdapter?.setList(list)
                }
                LocaleUtil.isFeedVariant() -> {
                    // The feed adapter is refreshed through its own refreshList and gets no empty
                    // view here.
                    feedAdapter?.refreshList(list)
                }
                else -> {
                    ringtoneAdapter?.setList(list)
                }
            }
        }
    }

    override fun initView() {
        // Chart and title-bar variants use dark status bar text and let ImmersionBar offset the
        // view with id title below the status bar. All other variants use light text with no
        // offset.
        if (LocaleUtil.isTitleBarVariant() || LocaleUtil.isChartVariant()) {
            ImmersionBar.with(this).statusBarDarkFont(true).titleBar(R.id.title).init()
        } else {
            ImmersionBar.with(this).statusBarDarkFont(false).init()
        }


        // The extras must be read before the header is styled and before loadRankList is called,
        // because both depend on title and isHome.
        intent?.run {
            title = getStringExtra("KEY_TITLE") ?: "热歌榜"
            isHome = getBooleanExtra("KEY_IS_HOME", true)
        }

        // The player is connected here, before any click listener below can call setPlaylist.
        connectPlayer(requireContext(), playerViewModel)

        mDataBinding.mustTitleTv.text = title

        // 根据版本设置不同的榜单头图
        when {
            // Chart is checked first, so the !isRankVariant branch covers every variant that is
            // neither chart nor rank. The rank variant keeps the layout's default header image.
            LocaleUtil.isChartVariant() -> {
                mDataBinding.run {
                    // Each of the four chart titles sets its own header image, a top-to-bottom
                    // gradient on top_bg and a matching play-all text color. Any other title
                    // leaves all three as the layout defines them.
                    when (title) {
                        "情歌榜" -> {
                            titleImage.setImageResource(R.drawable.ic_music_chart_4)

                            // top_bg is looked up from the root and may be null; in that case the
                            // whole gradient chain is skipped.
                            val layout = root.findViewById<ShapeConstraintLayout>(R.id.top_bg)

                            layout?.shapeBuilder?.setShapeMode(GradientDrawable.Orientation.TOP_BOTTOM)
                                ?.setShaderStartColor(hexToColor("#E73B91"))
                                ?.setShaderEndColor(hexToColor("#FF889C"))
                                ?.applyTo(layout)

                            mustPlayAllAny.setTextColor(hexToColor("#E83D92"))
                        }

                        "热歌榜" -> {
                            titleImage.setImageResource(R.drawable.ic_music_chart_2)

                            val layout = root.findViewById<ShapeConstraintLayout>(R.id.top_bg)

                            layout?.shapeBuilder?.setShapeMode(GradientDrawable.Orientation.TOP_BOTTOM)
                                ?.setShaderStartColor(hexToColor("#4B49D0"))
                                ?.setShaderEndColor(hexToColor("#AE86FF"))
                                ?.applyTo(layout)

                            mustPlayAllAny.setTextColor(hexToColor("#514DD3"))
                        }

                        "必听榜" -> {
                            titleImage.setImageResource(R.drawable.ic_music_chart_3)

                            val layout = root.findViewById<ShapeConstraintLayout>(R.id.top_bg)

                            layout?.shapeBuilder?.setShapeMode(GradientDrawable.Orientation.TOP_BOTTOM)
                                ?.setShaderStartColor(hexToColor("#2FB7E7"))
                                ?.setShaderEndColor(hexToColor("#80DFFF"))
                                ?.applyTo(layout)

                            mustPlayAllAny.setTextColor(hexToColor("#00A5E0"))
                        }

                        "甄选榜" -> {
                            titleImage.setImageResource(R.drawable.ic_music_chart_1)

                            val layout = root.findViewById<ShapeConstraintLayout>(R.id.top_bg)

                            layout?.shapeBuilder?.setShapeMode(GradientDrawable.Orientation.TOP_BOTTOM)
                                ?.setShaderStartColor(hexToColor("#E63B65"))
                                ?.setShaderEndColor(hexToColor("#FF9186"))
                                ?.applyTo(layout)

                            mustPlayAllAny.setTextColor(hexToColor("#FF3D29"))
                        }
                    }
                }
            }

            !LocaleUtil.isRankVariant() -> {
                mDataBinding.run {
                    // Only the header image changes here, and several titles share one drawable.
                    // The last three recommendation titles also make mustTitleTv visible, and a
                    // title that is not listed leaves the image unchanged.
                    when (title) {
                        "好听榜" -> {
                            titleImage.setImageResource(R.drawable.ic_feature_rank2)
                        }

                        "新歌榜" -> {
                            titleImage.setImageResource(R.drawable.ic_feature_rank2)
                        }

                        "流行榜" -> {
                            titleImage.setImageResource(R.drawable.ic_feature_rank3)
                        }

                        "热门榜", "热歌榜" -> {
                            titleImage.setImageResource(R.drawable.ic_feature_rank1)
                        }

                        "飙升榜" -> {
                            titleImage.setImageResource(R.drawable.ic_feature_rank2)
                        }

                        "歌曲补给站" -> {
                            titleImage.setImageResource(R.drawable.ic_feature_recommed2)
                        }

                        "歌曲补给站2" -> {
                            titleImage.setImageResource(R.drawable.ic_feature_recommed3)
                        }

                        "每日推荐" -> {
                            titleImage.setImageResource(R.drawable.ic_feature_recommed)
                        }

                        "电音风暴" -> {
                            titleImage.setImageResource(R.drawable.ic_feature_recommed6)
                            mustTitleTv.visible()
                        }

                        "经典老歌" -> {
                            titleImage.setImageResource(R.drawable.ic_feature_recommed5)
                            mustTitleTv.visible()
                        }

                        "国风流行" -> {
                            titleImage.setImageResource(R.drawable.ic_feature_recommed4)
                            mustTitleTv.visible()
                        }

                        "巅峰潮流榜" -> {
                            titleImage.setImageResource(R.drawable.ic_feature_rank3)
                        }
                    }
                }
            }
        }

        // 统一设置返回按钮点击事件
        mDataBinding.mustBackAny.click { onBackPressed() }

        // 播放全部按钮点击事件
        mDataBinding.mustPlayAllAny.click { playAll() }

        // 初始化 RecyclerView 并直接使用 mDataBinding
        mDataBinding.recyclerView.apply {
            // Exactly one adapter is created, following the same variant order as initDataObserver
            // and playAll.
            when {
                LocaleUtil.isChartVariant() || LocaleUtil.isRankVariant() -> {
                    rankAdapter = FeatureRankAdapter()
                }
                LocaleUtil.isFeedVariant() -> {
                    feedAdapter = FeatureRankFeedAdapter(this@FeatureRankActivity)
                }
                else -> {
                    ringtoneAdapter = HomeRingtoneAdapter()
                }
            }
            layoutManager = LinearLayoutManager(this@FeatureRankActivity)

            // 添加分割线
            if (itemDecorationCount <= 0) {
                // The surrounding count check keeps a second divider from stacking if this runs
                // again on the same RecyclerView. Spacing is transparent: 12dp for title-bar or
                // feed, 24dp for chart and 10dp otherwise. Title-bar is tested first, so a variant
                // that is both title-bar and chart gets 12dp.
                when {
                    LocaleUtil.isTitleBarVariant() || LocaleUtil.isFeedVariant() -> {
                        addItemDecoration(
                            HorizontalDividerItemDecoration.Builder(requireContext())
                                .color(Color.TRANSPARENT)
                                .size(dpToPx(12))
                                .showLastDivider().build()
                        )
                    }
                    LocaleUtil.isChartVariant() -> {
                        addItemDecoration(
                            HorizontalDividerItemDecoration.Builder(requireContext())
                                .color(Color.TRANSPARENT)
                                .size(dpToPx(24))
                                .showLastDivider().build()
                        )
                    }
                    else -> {
                        addItemDecoration(
                            HorizontalDividerItemDecoration.Builder(requireContext())
                                .color(Color.TRANSPARENT)
                                .size(dpToPx(10))
                                .showLastDivider().build()
                        )
                    }
                }
            }

            // The adapter assigned here is the one just created for the active variant, attached
            // after the layout manager and the divider.
            adapter = when {
                LocaleUtil.isChartVariant() || LocaleUtil.isRankVariant() -> rankAdapter
                LocaleUtil.isFeedVariant() -> feedAdapter
                else -> ringtoneAdapter
            }
        }

        when {
            // Listeners are attached before loadRankList runs at the end of initView, so rows
            // delivered from it are already clickable. Only the feed variant requests a banner ad.
            LocaleUtil.isChartVariant() || LocaleUtil.isRankVariant() -> {
                // 设置榜单项点击事件
                rankAdapter?.setOnItemClickListener { adapter, view, position -> onRankItemClick(adapter, view, position) }
            }
            LocaleUtil.isFeedVariant() -> {
                // The feed adapter hands over the tapped item itself, so its id is used directly
                // instead of being looked up by position.
                feedAdapter?.setOnItemClick { data, position ->
                    val musicId = data.id
                    val currentList = feedAdapter?.data ?: emptyList()
                    playRingtones(musicId, position, currentList)
                }

                AdManager.loadBannerAd(requireActivity())
            }
            else -> {
                // The ringtone variant sets its EmptyView once, up front. The chart and rank
                // variants instead switch theirs per result in initDataObserver.
                ringtoneAdapter?.run {
                    setEmptyView(EmptyView(this@FeatureRankActivity))
                    // 设置点击事件
                    setOnItemClickListener { adapter, view, position -> onRingtoneItemClick(adapter, view, position) }
                }
            }
        }

        // 统一加载数据
        mViewModel.loadRankList(isHome, title)
    }
}
