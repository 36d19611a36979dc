/*
 * Binds search results (RingtoneBean) to rows with a cover, title, singer, an optional favorite
 * toggle and a feed-ad container. Which of these extras appear depends on LocaleUtil device and
 * mode checks made on every bind. Favorite state is read from and written to
 * MusicCollectionRepository in IO coroutines, and UI updates go back to Main. The feed ad is
 * requested through the hosting AdBaseActivity. The result is kept in feedAd and attached again to
 * whichever ad container is bound later.
 */
package com.obsadex.play.ui.search.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obsadex.play.databinding.ItemSearchResultBinding
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.config.ProjectConfig
import com.jallenia.base.util.ToastUtil
import com.whct.music.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdViewUtils
import unnamed.FeedAdWrapper
import unnamed.LocaleUtil
import unnamed.MusicCollectionRepository
import unnamed.gone
import unnamed.visible

/**
 * 搜索结果adapter 继承BaseQuickAdapter
 */
class SearchResultAdapter :
    BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemSearchResultBinding>>(R.layout.item_search_result) {

    /**
     * Holds the ad delivered by the activity's callback. The dismiss callback sets it back to
     * null, and until then later binds of the ad row reuse it.
     */
    private var feedAd: FeedAdWrapper? = null

    // 广告信息流广告是否已经请求
    private var hasAdRequested = false

    // 是否允许显示广告
    private var adAllowed = true

    override fun convert(
        holder: BaseDataBindingHolder<ItemSearchResultBinding>,
        item: RingtoneBean
    ) {
        val binding = holder.dataBinding
        if (binding != null) {
            // Night mode only changes the placeholder. A failed load falls back to the app logo in
            // either mode.
            Glide.with(binding.ivCover).load(item.iconUrl).error(R.drawable.icon_app_logo)
                .apply {
                    if (LocaleUtil.isNightMode()) {
                        placeholder(R.drawable.ic_placeholder)
                    } else {
                        placeholder(R.drawable.icon_app_logo)
                    }
                }
                .centerCrop()
                .into(binding.ivCover)

            binding.tvTitle.text = item.musicName.trim();
            binding.tvSinger.text = item.singer.trim()
            // These branches exclude each other. A fold device only widens ll_func and a tablet
            // only toggles the divider, so neither of them sets up the favorite icon or its click
            // listener.
            if (LocaleUtil.isFoldDevice()) {
                binding.root.findViewById<View>(R.id.ll_func)?.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            } else if (LocaleUtil.isTablet()) {
                binding.root.findViewById<View>(R.id.v_line)?.let {
                    it.visibility = if (holder.layoutPosition == 0) View.GONE else View.VISIBLE
                }
            } else if (!LocaleUtil.isCollectDisabled() && !LocaleUtil.isHarmonyOs() &&
                !LocaleUtil.isLowRam() && !LocaleUtil.isSmallScreen()
            ) {
                val ivCollect = binding.ivCollect

                // The stored favorite is looked up off the main thread. The icon is selected only
                // when an entry exists for this id, and only while the row still shows that song.
                ivCollect.tag = item.id
                CoroutineScope(Dispatchers.IO).launch {
                    val entity = MusicCollectionRepository.getById(item.id)
                    withContext(Dispatchers.Main) {
                        if (ivCollect.tag == item.id) ivCollect.isSelected = entity != null
                    }
                }
                // The listener captures this item, so binding a recycled row replaces it with one
                // for the current song.
                ivCollect.setOnClickListener {
                    toggleFavorite(item, it)
                }
            }
            // On ad-free, HarmonyOS, low-RAM or night mode, all ad handling is skipped and flAd
            // keeps whatever visibility it already had.
            if (LocaleUtil.isAdFree() || LocaleUtil.isHarmonyOs() || LocaleUtil.isLowRam() ||
                LocaleUtil.isNightMode()
            ) {

            } else {
                // With fewer than two results, the ad goes in the last row, which is position 0
                // for a single result. Otherwise it goes only in the row at position 1, and every
                // other row hides flAd.
                if (data.size < 2) {
                    if (ProjectConfig.removeAdFeed) {
                        binding.flAd.gone()
                    } else {
                        if (holder.layoutPosition == data.size - 1) {
                            binding.flAd.visible()
                            showFeedAd(binding.flAd)
                        }
                    }
                } else {
                    if (ProjectConfig.removeAdFeed) {
                        binding.flAd.gone()
                    } else {
                        if (holder.layoutPosition == 1) {
                            binding.flAd.visible()
                            showFeedAd(binding.flAd)
                        } else {
                            binding.flAd.gone()
                        }
                    }
                }
            }
        }
    }

    /**
     * 收藏和取消收藏
     */
    private fun toggleFavorite(music: RingtoneBean, view: View) {
        // The icon state is flipped first and then decides the write. Unselected after the flip
        // means delete, and selected means insert.
        view.isSelected = !view.isSelected;
        CoroutineScope(Dispatchers.IO).launch {
            if (!view.isSelected) {
                MusicCollectionRepository.delete(music.id)
                withContext(Dispatchers.Main) {
                    ToastUtil.showShort("删除成功")
                }
            } else {
                // Duration and play count are parsed as integers. A null or non-numeric value such
                // as "3:20" is stored as 0.
                val entity = MusicCollectionEntity(
                    id = music.id,
                    musicName = music.musicName,
                    singer = music.singer,
                    desc = music.desc,
                    url = music.url,
                    iconUrl = music.iconUrl,
                    duration = music.duration?.toIntOrNull() ?: 0,
                    playCount = music.playCount?.toIntOrNull() ?: 0
                )
                MusicCollectionRepository.insert(entity)
                withContext(Dispatchers.Main) {
                    ToastUtil.showShort("添加成功")
                }
            }
        }

    }

    /**
     * Attaches a cached ad to the given container and starts an ad request if none has been made.
     * The container is hidden only when no ad is cached and no new request is started.
     */
    private fun showFeedAd(flAd: FrameLayout) {
        // 如果已经加载了广告 并且广告可用就显示
        if (feedAd != null) {
            // removeAllViews clears whatever this recycled container held before the cached ad
            // view is added to it.
            flAd.removeAllViews()
            // 清理旧的Container
            AdViewUtils.detach(feedAd?.adView)
            flAd.addView(feedAd?.adView)
        }
        // The request needs the adapter's context to be an AdBaseActivity. Its callbacks store or
        // clear feedAd, which later binds then read.
        if (!hasAdRequested && adAllowed) {
            // The flag is set before the request, so repeated binds never start a second request,
            // even while the first one is still loading.
            hasAdRequested = true
            (context as AdBaseActivity<*, *>).adStartFeed(flAd,
                onCallback = { ad -> feedAd = ad }, onDismiss = {
                    feedAd = null
                })
        }else if (feedAd == null){
            // This case is reached when a request is already pending or ads are not allowed, and
            // no ad is cached yet.
            flAd.gone()
        }
    }

}
