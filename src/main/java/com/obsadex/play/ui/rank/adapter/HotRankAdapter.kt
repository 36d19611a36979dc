/*
 * Binds each RingtoneBean in the hot rank list to a row showing a rank number, the music name and
 * the singer. The number comes from the row's position, not from the item.
 */
package com.obsadex.play.ui.rank.adapter

import android.annotation.SuppressLint
import com.obsadex.play.databinding.ItemHotRankLayoutBinding
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.whct.music.R
import unnamed.LocaleUtil

class HotRankAdapter :
    BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemHotRankLayoutBinding>>(R.layout.item_hot_rank_layout) {

    /**
     * The suppression covers setting displayed text built by string concatenation.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(
        holder: BaseDataBindingHolder<ItemHotRankLayoutBinding>,
        item: RingtoneBean
    ) {
        holder.setIsRecyclable(false)
        // The rank is one-based: layoutPosition 0 shows "1", or "1、" when
        // LocaleUtil.useEnumerationComma() returns true.
        holder.dataBinding?.let {
            // Some variants append an enumeration comma to the rank number
            it.rankNumber.text = if (LocaleUtil.useEnumerationComma()) {
                (holder.layoutPosition + 1).toString() + "、"
            } else {
                (holder.layoutPosition + 1).toString()
            }
            it.title.text = item.musicName
            it.subtitle.text = item.singer
        }

    }
}
