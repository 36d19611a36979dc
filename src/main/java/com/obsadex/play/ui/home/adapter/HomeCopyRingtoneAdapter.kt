/*
 * Binds home ringtone rows and can embed one feed ad in a row's flAd container. The ad stays off
 * until enableFeedAd() sets the flag and rebinds every row. The next bind that reaches showFeedAd
 * starts the request through the hosting AdBaseActivity and stores the result in feedAd, which all
 * rows share. List size and position choose the row that hosts the ad. No ad is shown for ad-free
 * variants or channels, or when ProjectConfig.removeAdFeed is set.
 */
package com.obsadex.play.ui.home.adapter

import android.widget.FrameLayout
import com.obsadex.play.databinding.ItemHomeLayoutBinding
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.config.ProjectConfig
import com.whct.music.R
import unnamed.FeedAd
import unnamed.LocaleUtil
import unnamed.ViewUtil
import unnamed.gone
import unnamed.visible

class HomeCopyRingtoneAdapter :
    BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemHomeLayoutBinding>>(R.layout.item_home_layout) {

    private var feedAd: FeedAd? = null

    private var feedAdStarted = false
    private var feedAdEnabled = false

    /**
     * The cached ad view is detached from any earlier parent before it is added, since a View can
     * have only one parent and the ad may already sit in a recycled container.
     */
    private fun FrameLayout.showFeedAd() {
        feedAd?.let {
            removeAllViews()
            ViewUtil.removeFromParent(it.adView)
            addView(it.adView)
        }
        // The ad request starts at most once and only after enableFeedAd; later binds either reuse
        // the cached ad or, with none to show, hide the container.
        if (!feedAdStarted && feedAdEnabled) {
            // The context is cast to AdBaseActivity, so this adapter must be attached to such an
            // activity; the callbacks only store or clear feedAd for use on later binds.
            feedAdStarted = true
            (this@HomeCopyRingtoneAdapter.context as AdBaseActivity<*, *>).adStartFeed(this, onViewAd = { ad ->
                feedAd = ad
            }, onError = {
                feedAd = null
            })
        } else if (feedAd == null) {
            gone()
        }
    }

    override fun convert(holder: BaseDataBindingHolder<ItemHomeLayoutBinding>, item: RingtoneBean) {
        holder.dataBinding?.run {
            Glide.with(imageView)
                .load(item.iconUrl) // 设置图片URL
                .error(R.drawable.icon_app_logo)
                .placeholder(R.drawable.icon_app_logo)
                .centerCrop()
                .into(imageView)

            tvMusicName.text = item.musicName.trim()
            tvSinger.text = item.singer.trim()

            // The more button is always hidden in this adapter.
            ivMore.gone()


            if (!LocaleUtil.isAdFreeVariant()) {
                if(!LocaleUtil.isAdFreeChannel()) {
                    // A list of one song shows the ad on its last (only) row.
                    if(data.size < 2){
                        if(ProjectConfig.removeAdFeed){
                            flAd.gone()
                        } else if (holder.layoutPosition == data.size - 1) {
                            flAd.visible()
                            flAd.showFeedAd()
                        }
                    } else {
                        if(ProjectConfig.removeAdFeed){
                            flAd.gone()
                        } else if (holder.layoutPosition == 1) {
                            flAd.visible()
                            flAd.showFeedAd()
                        } else {
                            flAd.gone()
                        }
                    }
                }
            }
        }
    }

    fun enableFeedAd() {
        feedAdEnabled = true
        // A full rebind makes rows already on screen run showFeedAd again now that the flag is
        // set.
        notifyDataSetChanged()
    }
}
