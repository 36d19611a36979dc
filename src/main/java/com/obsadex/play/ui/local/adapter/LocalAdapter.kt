/*
 * Binds a mixed list of LocalItem rows. Type 0 rows show a cover, a shortened name, a singer and a
 * collection star backed by MusicCollectionRepository. Type 1 rows hand an ad container to the
 * hosting AdBaseActivity. The star's state is read on IO and applied on Main, and a tap flips it
 * and then inserts or deletes the entry. feedAd, adRequested and adAllowed are shared by all rows:
 * bindAdToLayout requests no ad until enableAds runs. Both ad paths cast context to
 * AdBaseActivity.
 */
package com.obsadex.play.ui.local.adapter

import android.view.View
import android.widget.FrameLayout
import android.view.ViewGroup
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.databinding.ItemLocalLayoutBinding
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.config.ProjectConfig
import com.jallenia.base.util.ToastUtil
import com.whct.music.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdViewHelper
import unnamed.FeedAd
import unnamed.LocalItem
import unnamed.MusicCollectionRepository
import unnamed.gone
import unnamed.isBeetle
import unnamed.isBilled
import unnamed.isBlock
import unnamed.isCacheAdEnough
import unnamed.isHuntsman
import unnamed.isInconvenience
import unnamed.isIndulge
import unnamed.isLittleRatTriumph
import unnamed.isMischievous
import unnamed.isObservable
import unnamed.isPlaySheetCover
import unnamed.isProcedural
import unnamed.isRelatable
import unnamed.isVanquish
import unnamed.isWhammedDandy
import unnamed.visible

class LocalAdapter :
    BaseMultiItemQuickAdapter<LocalItem, BaseDataBindingHolder<ItemLocalLayoutBinding>>() {
    /**
     * Holds the ad loaded by the one request. It is set by the load callback and cleared on
     * dismiss, and its view is moved into each container passed to bindAdToLayout.
     */
    private var feedAd: FeedAd? = null
    /**
     * Set when the first request goes out. After that, binds only reuse feedAd and never request
     * again.
     */
    private var adRequested = false
    /**
     * Stays false until enableAds runs. Until then bindAdToLayout attaches an existing ad but
     * requests none.
     */
    private var adAllowed = false

    init {
        // convert switches on LocalItem.itemType. Type 0 uses the song row layout and type 1 uses
        // the ad layout.
        addItemType(0, R.layout.item_local_layout)
        addItemType(1, R.layout.item_ad)
    }

    override fun convert(
        holder: BaseDataBindingHolder<ItemLocalLayoutBinding>,
        item: LocalItem
    ) {
        when (item.itemType) {
            0 -> {
                holder.setIsRecyclable(false)
                holder.dataBinding?.let { itemLayoutBinding ->
                    val musicBean = item.ringtoneBean
                    // Cover loading is skipped entirely under these two checks. The two branches
                    // below differ only in the drawable used as placeholder and error image.
                    if (!isMischievous() && !isHuntsman()) {
                        if (!isPlaySheetCover() && !isLittleRatTriumph()) {
                            Glide.with(itemLayoutBinding.ivCover)
                                .load(musicBean?.iconUrl)
                                .error(R.drawable.icon_app_logo)
                                .placeholder(R.drawable.icon_app_logo)
                                .centerCrop()
                                .into(itemLayoutBinding.ivCover)
                        } else {
                            Glide.with(itemLayoutBinding.ivCover)
                                .load(musicBean?.iconUrl)
                                .error(R.drawable.ic_item_play_sheet)
                                .placeholder(R.drawable.ic_item_play_sheet)
                                .centerCrop()
                                .into(itemLayoutBinding.ivCover)
                        }
                    }

                    // Sets the maximum length of the shown name. With 10, "  Yesterday Once More "
                    // trims to 19 characters, so it shows "Yesterday ...". A name of exactly the
                    // limit is shown whole, because the test is strictly greater.
                    val trimLength = when {
                        isBilled() || isWhammedDandy() || isBeetle()
                                || isInconvenience() || isObservable()
                                || isVanquish() || isMischievous() -> 12

                        isProcedural() || isIndulge() || isHuntsman() -> 100
                        else -> 10
                    }

                    musicBean?.musicName?.let { originalName ->
                        val trimmedName = originalName.trim()
                        if (trimmedName.length > trimLength) {
                            val substring = trimmedName.substring(0, trimLength)
                            itemLayoutBinding.tvName.text = "$substring..."
                        } else {
                            itemLayoutBinding.tvName.text = trimmedName
                        }
                    }
                    // A null singer is not equal to "<unknown>", so tvSinger stays visible with
                    // empty text.
                    val singer = musicBean?.singer?.trim()
                    if (singer == "<unknown>") {
                        itemLayoutBinding.tvSinger.gone()
                    } else {
                        itemLayoutBinding.tvSinger.visible()
                        itemLayoutBinding.tvSinger.text = singer
                    }

                    val starView = itemLayoutBinding.ivMore
                    // The star is selected only if the repository finds an entry for this song's
                    // id. The lookup runs on IO and the result is applied on Main.
                    CoroutineScope(Dispatchers.IO).launch {
                        val musicId = item.ringtoneBean?.id ?: ""
                        val entity = MusicCollectionRepository.getById(musicId)

                        withContext(Dispatchers.Main) {
                            starView.isSelected = entity != null
                        }
                    }

                    // 添加点击事件，切换选中状态并执行数据库操作
                    starView.setOnClickListener { view ->
                        toggleSelection(item, view)
                    }

                    itemLayoutBinding.ivMore.gone()

                    // 广告相关
                    if (!isBlock()
                        && !isObservable()
                        && !isProcedural()
                        && !isIndulge()
                        && !isVanquish()
                        && !isMischievous()
                        && !isHuntsman()
                        && !isLittleRatTriumph()
                        && !isRelatable()
                    ) {
                        val ad = itemLayoutBinding.flAd
                        if (data.size < 1) {
                            if (ProjectConfig.removeAdFeed) {
                                ad.gone()
                            } else if (holder.layoutPosition == data.size - 1) {
                                ad.visible()
                                bindAdToLayout(ad)
                            }
                        } else {
                            if (ProjectConfig.removeAdFeed) {
                                ad.gone()
                            } else if (isCacheAdEnough()) {
                                if (holder.layoutPosition == 2) {
                                    ad.visible()
                                    bindAdToLayout(ad)
                                } else {
                                    ad.gone()
                                }
                            } else {
                                if (holder.layoutPosition == 1) {
                                    ad.visible()
                                    bindAdToLayout(ad)
                                } else {
                                    ad.gone()
                                }
                            }
                        }
                    }
                }
            }

            // Ad rows pass their container to the activity on every bind. This path is not limited
            // by adRequested.
            1 -> {
                // 广告类型 item
                val frameLayout = holder.getView<ViewGroup>(R.id.ad_container)
                (context as AdBaseActivity<*, *>).adStartFeed(frameLayout)
            }

            else -> {}
        }
    }

    /**
     * Allows bindAdToLayout to request a feed ad. It then rebinds every row so the chosen slot can
     * make the request at once.
     */
    fun enableAds() {
        adAllowed = true
        notifyDataSetChanged()
    }

    /**
     * Moves an already loaded ad view into this container first, detaching it from its old parent
     * because a view can have only one parent. It then requests a new ad only if none has been
     * requested and ads are allowed.
     */
    private fun bindAdToLayout(adContainer: FrameLayout) {
        feedAd?.let { ad ->
            adContainer.removeAllViews()
            AdViewHelper.detachFromParent(ad.adView)
            adContainer.addView(ad.adView)
        }
        if (adRequested || !adAllowed) {
            return
        }
        adRequested = true
        val activity = context as AdBaseActivity<*, *>
        activity.adStartFeed(
            adContainer,
            onAdLoaded = { feedAd = it },
            onAdDismissed = { feedAd = null }
        )
    }

    /**
     * Flips the star at once, then on IO deletes or inserts according to the new state, with a
     * toast on Main. Missing text fields are stored as empty strings. A non-numeric duration or
     * playCount is stored as 0: "215" becomes 215, but "3:35" becomes 0.
     */
    private fun toggleSelection(item: LocalItem, starView: View) {
        starView.isSelected = !starView.isSelected
        CoroutineScope(Dispatchers.IO).launch {
            val musicBean = item.ringtoneBean
            // Reads the state flipped above. So a tap on a selected star deletes the entry, and a
            // tap on an unselected one inserts it.
            if (!starView.isSelected) {
                MusicCollectionRepository.delete(musicBean?.id ?: "")
                withContext(Dispatchers.Main) {
                    ToastUtil.showShort("删除成功")
                }
            } else {
                MusicCollectionRepository.insert(
                    MusicCollectionEntity(
                        musicBean?.id ?: "",
                        musicBean?.musicName ?: "",
                        musicBean?.singer ?: "",
                        musicBean?.desc ?: "",
                        musicBean?.url ?: "",
                        musicBean?.iconUrl ?: "",
                        musicBean?.duration?.toIntOrNull() ?: 0,
                        musicBean?.playCount?.toIntOrNull() ?: 0,
                    )
                )
                withContext(Dispatchers.Main) {
                    ToastUtil.showShort("添加成功")
                }
            }
        }
    }
}
