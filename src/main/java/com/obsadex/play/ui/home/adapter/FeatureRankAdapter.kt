/*
 * Binds each ranking row by loading the cover image with Glide and showing the trimmed song name
 * and singer. The app logo is shown while the image loads and if it fails, and the spacer view's
 * visibility depends on the row's layout position.
 */
package com.obsadex.play.ui.home.adapter

import com.obsadex.play.databinding.ItemFeatureRankBinding
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.whct.music.R
import unnamed.gone
import unnamed.visible

class FeatureRankAdapter :
    BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemFeatureRankBinding>>(R.layout.item_feature_rank) {

    override fun convert(
        holder: BaseDataBindingHolder<ItemFeatureRankBinding>,
        item: RingtoneBean
    ) {
        holder.dataBinding?.run {
            // Glide ties the request to imageView, and centerCrop scales the cover to fill the
            // view.
            Glide.with(imageView)
                .load(item.iconUrl) // 设置图片URL
                .error(R.drawable.icon_app_logo)
                .placeholder(R.drawable.icon_app_logo)
                .centerCrop()
                .into(imageView)
            // Leading and trailing whitespace is stripped before display, and musicName and singer
            // are read without null checks.
            tvMusicName.text = item.musicName.trim()
            tvSinger.text = item.singer.trim()
            // Only the first item shows the spacer view
            if (holder.layoutPosition > 0) {
                viewInterval.gone()
            } else {
                viewInterval.visible()
            }


        }
    }
}
