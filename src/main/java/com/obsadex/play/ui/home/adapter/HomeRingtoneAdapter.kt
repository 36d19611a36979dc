/*
 * Binds home-list RingtoneBean rows through data binding. LocaleUtil variant checks choose the
 * icon placeholder, the width of the func area, whether there is a collect toggle and whether
 * there is an inline feed ad slot, which appears on at most one row position. Collect state lives
 * in MusicCollectionRepository and is read and written on Dispatchers.IO, and the results are
 * applied on Main. The feed ad is requested once per adapter, only after enableFeedAd. The loaded
 * FeedAd is then cached so that rebinding the ad row reattaches the same view.
 */
package com.obsadex.play.ui.home.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obsadex.play.databinding.ItemHomeLayoutBinding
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
import unnamed.AdViewUtil
import unnamed.FeedAd
import unnamed.LocaleUtil
import unnamed.MusicCollectionRepository
import unnamed.gone
import unnamed.visible

class HomeRingtoneAdapter : BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemHomeLayoutBinding>>(R.layout.item_home_layout) {

    /**
     * Holds the last loaded ad so that a later bind of the ad row can move its view into the new
     * container; the failure callback resets it to null.
     */
    private var feedAd: FeedAd? = null
    /**
     * This is set before the request and never cleared, so adStartFeed runs at most once in this
     * adapter's lifetime.
     */
    private var adRequested = false
    /**
     * Until enableFeedAd sets this, showFeedAd makes no request, and since feedAd fills only after
     * a request, the slot stays empty.
     */
    private var adAvailable = false

    override fun convert(holder: BaseDataBindingHolder<ItemHomeLayoutBinding>, item: RingtoneBean) {
        val binding = holder.dataBinding
        if (binding != null) {
            // Only the placeholder differs: ic_placeholder in the placeholder variant and
            // icon_app_logo otherwise. A failed load shows icon_app_logo in both cases.
            val requestBuilder = if (LocaleUtil.isPlaceholderVariant()) {
                Glide.with(binding.imageView)
                    .load(item.iconUrl)
                    .error(R.drawable.icon_app_logo)
                    .placeholder(R.drawable.ic_placeholder)
                    .centerCrop()
            } else {
                Glide.with(binding.imageView)
                    .load(item.iconUrl)
                    .error(R.drawable.icon_app_logo)
                    .placeholder(R.drawable.icon_app_logo)
                    .centerCrop()
            }
            requestBuilder.into(binding.imageView)

            binding.tvMusicName.text = item.musicName.trim()
            binding.tvSinger.text = item.singer.trim()

            // The wide-func variant stretches ll_func to the row's width. Because this is the
            // first branch, that variant never wires the collect button.
            if (LocaleUtil.isWideFuncVariant()) {
                binding.root.findViewById<View>(R.id.ll_func)?.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else if (!LocaleUtil.isNoCollectVariant() &&
                !LocaleUtil.isSimpleListVariant() &&
                !LocaleUtil.isCompactListVariant() &&
                !LocaleUtil.isAdFreeListVariant() &&
                !LocaleUtil.isLiteVariant() &&
                !LocaleUtil.isBasicVariant() &&
                !LocaleUtil.isLateAdNoCollectVariant() &&
                !LocaleUtil.isCleanVariant() &&
                !LocaleUtil.isMinimalVariant() &&
                !LocaleUtil.isPlaceholderVariant() &&
                !LocaleUtil.isPlainListVariant()
            ) {
                // 收藏按钮逻辑
                val ivCollect = binding.ivCollect
                // The collected state is read off the main thread, then applied on Main because
                // views may only be touched there, unless the holder now shows another song.
                ivCollect.tag = item.id
                CoroutineScope(Dispatchers.IO).launch {
                    val entity = MusicCollectionRepository.getById(item.id)
                    withContext(Dispatchers.Main) {
                        if (ivCollect.tag == item.id) ivCollect.isSelected = (entity != null)
                    }
                }
                ivCollect.setOnClickListener {
                    onCollectClick(item, it)
                }
            }

            // 信息流广告逻辑
            if (!LocaleUtil.isNoFeedAdVariant() &&
                !LocaleUtil.isAdFreeListVariant() &&
                !LocaleUtil.isLiteVariant() &&
                !LocaleUtil.isBasicVariant() &&
                !LocaleUtil.isCleanVariant() &&
                !LocaleUtil.isMinimalVariant() &&
                !LocaleUtil.isPlaceholderVariant()
            ) {
                // With fewer than two items the ad goes on the last row. One item puts it at
                // position 0, and an empty list binds no rows at all.
                if (data.size < 2) {
                    if (ProjectConfig.removeAdFeed) {
                        binding.flAd.gone()
                    } else if (holder.layoutPosition == data.size - 1) {
                        binding.flAd.visible()
                        showFeedAd(binding.flAd)
                    }
                } else {
                    if (ProjectConfig.removeAdFeed) {
                        binding.flAd.gone()
                    } else {
                        when {
                            // Late-ad variants place the ad on position 2 and the others on
                            // position 1. Every other row hides flAd so that a recycled holder
                            // does not keep a stale ad.
                            LocaleUtil.isLateAdVariant() || LocaleUtil.isLateAdNoCollectVariant() -> {
                                if (holder.layoutPosition == 2) {
                                    binding.flAd.visible()
                                    showFeedAd(binding.flAd)
                                } else {
                                    binding.flAd.gone()
                                }
                            }
                            else -> {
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
        }
    }

    /**
     * 收藏点击逻辑
     */
    private fun onCollectClick(item: RingtoneBean, view: View) {
        // The icon flips first, and the new selected state then decides between delete and insert,
        // so tapping a selected icon removes the song.
        view.isSelected = !view.isSelected
        CoroutineScope(Dispatchers.IO).launch {
            if (!view.isSelected) {
                MusicCollectionRepository.delete(item.id)
                withContext(Dispatchers.Main) {
                    ToastUtil.showShort("删除成功")
                }
            } else {
                // duration and playCount are strings; toIntOrNull turns a non-numeric value such
                // as "3:20" into 0 instead of throwing.
                val entity = MusicCollectionEntity(
                    item.id,
                    item.musicName,
                    item.singer,
                    item.desc,
                    item.url,
                    item.iconUrl,
                    item.duration.toIntOrNull() ?: 0,
                    item.playCount.toIntOrNull() ?: 0
                )
                MusicCollectionRepository.insert(entity)
                withContext(Dispatchers.Main) {
                    ToastUtil.showShort("添加成功")
                }
            }
        }
    }

    /**
     * 信息流广告展示
     */
    private fun showFeedAd(container: FrameLayout) {
        feedAd?.let {
            // A view can have only one parent, so the ad view is detached from its previous row
            // before it is added here. The container is emptied first so that it shows only this
            // ad.
            container.removeAllViews()
            AdViewUtil.removeFromParent(it.adView)
            container.addView(it.adView)
        }

        if (!adRequested && adAvailable) {
            // The cast below needs the adapter's context to be an AdBaseActivity, or it throws
            // ClassCastException. Success caches the ad and failure clears it.
            adRequested = true
            (context as AdBaseActivity<*, *>).adStartFeed(
                container,
                { ad -> feedAd = ad }
            ) { feedAd = null }
        }
    }

    fun enableFeedAd() {
        adAvailable = true
        // Rebinding every row runs showFeedAd again on the ad row, which is what starts the first
        // request once ads are allowed.
        notifyDataSetChanged()
    }
}
