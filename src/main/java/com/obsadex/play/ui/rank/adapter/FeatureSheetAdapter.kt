/*
 * Binds each RingtoneBean in a feature sheet list to its row. The cover image is loaded
 * asynchronously from the item's icon URL, and the title and subtitle show the music name and
 * singer.
 */
package com.obsadex.play.ui.rank.adapter

import com.obsadex.play.databinding.ItemFeatureSheetBinding
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.whct.music.R

class FeatureSheetAdapter :
    BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemFeatureSheetBinding>>(R.layout.item_feature_sheet) {

    override fun convert(
        holder: BaseDataBindingHolder<ItemFeatureSheetBinding>,
        item: RingtoneBean
    ) {
        // Marks the holder as non-recyclable, so RecyclerView keeps it out of its reuse pool.
        holder.setIsRecyclable(false)
        holder.dataBinding?.let {
            Glide.with(it.cover).load(item.iconUrl).error(R.drawable.icon_app_logo)
                .placeholder(R.drawable.icon_app_logo)
                .into(it.cover)
            it.title.text = item.musicName
            it.subtitle.text = item.singer
        }

    }
}
