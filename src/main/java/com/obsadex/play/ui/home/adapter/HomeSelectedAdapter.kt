/*
 * Binds selected-song rows into item_selected_layout with a Glide-loaded cover, using
 * icon_app_logo as both placeholder and error image, and shows the name and singer untrimmed.
 */
package com.obsadex.play.ui.home.adapter

import com.obsadex.play.databinding.ItemSelectedLayoutBinding
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.whct.music.R

class HomeSelectedAdapter : BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemSelectedLayoutBinding>>(R.layout.item_selected_layout) {

    override fun convert(holder: BaseDataBindingHolder<ItemSelectedLayoutBinding>, item: RingtoneBean) {
        // Marking the holder non-recyclable keeps each bound row out of the view pool, so its
        // views are never reused for another item.
        holder.setIsRecyclable(false)
        val binding = holder.dataBinding;
        if (binding != null) {
            Glide.with(binding.ivCover).load(item.iconUrl).error(R.drawable.icon_app_logo)
                .placeholder(R.drawable.icon_app_logo).centerCrop().into(binding.ivCover)
            binding.tvMusicName.text = item.musicName
            binding.tvSinger.text = item.singer
        }
    }

}
