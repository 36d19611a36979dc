/*
 * Binds each RingtoneBean in the featured rank list to a row showing a cover, the music name and
 * the singer. It matches the feature sheet binding except that the cover is center-cropped.
 */
package com.obsadex.play.ui.rank.adapter

import com.obsadex.play.databinding.ItemFeaturedRankLayoutBinding
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.whct.music.R

class FeaturedRankAdapter :
    BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemFeaturedRankLayoutBinding>>(R.layout.item_featured_rank_layout) {

    override fun convert(
        holder: BaseDataBindingHolder<ItemFeaturedRankLayoutBinding>,
        item: RingtoneBean
    ) {
        holder.setIsRecyclable(false)
        holder.dataBinding?.let {
            // The app logo shows while the image loads and stays if loading fails. centerCrop
            // scales the image to fill the view and trims what overflows.
            Glide.with(it.cover)
                .load(item.iconUrl)
                .error(R.drawable.icon_app_logo)
                .placeholder(R.drawable.icon_app_logo)
                .centerCrop().into(it.cover)
            it.title.text = item.musicName
            it.subtitle.text = item.singer
        }

    }
}
