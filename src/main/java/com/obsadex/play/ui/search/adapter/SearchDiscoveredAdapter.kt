/*
 * Shows a ranked list of RingtoneBean names, with the rank taken from the row's layout position
 * and not from the item. Rows at positions 0 to 2 show the iv badge instead of a number, each in
 * its own name color. Later rows show their 1-based number in grey.
 */
package com.obsadex.play.ui.search.adapter

import com.obsadex.play.databinding.ItemSearchDiscoveredBinding
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.whct.music.R
import unnamed.ColorParser
import unnamed.invisible
import unnamed.visible

/**
 * 搜索探索adapter 继承BaseQuickAdapter
 */
class SearchDiscoveredAdapter :
    BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemSearchDiscoveredBinding>>(R.layout.item_search_discovered) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemSearchDiscoveredBinding>,
        item: RingtoneBean
    ) {
        val binding = holder.dataBinding
        if (binding != null) {
            // The badge is hidden first because rows are recycled, and each branch below then sets
            // the badge, the number and the color again.
            binding.iv.invisible()
            // Position 4 gives the label "5". For positions 0 to 2 the label is still set, but it
            // is hidden below.
            binding.tvNo.text = (holder.layoutPosition + 1).toString()
            // Every branch sets the text color, so a recycled top-three row does not keep its
            // highlight color when it moves to a later position.
            when (holder.layoutPosition) {
                0 -> {
                    binding.iv.visible()
                    binding.tvNo.invisible()
                    binding.tvName.setTextColor(ColorParser.parseColor("#FFAE06"))
                }

                1 -> {
                    binding.iv.visible()
                    binding.tvNo.invisible()
                    binding.tvName.setTextColor(ColorParser.parseColor("#9491B6"))
                }

                2 -> {
                    binding.iv.visible()
                    binding.tvNo.invisible()
                    binding.tvName.setTextColor(ColorParser.parseColor("#D28570"))
                }

                else -> {
                    binding.iv.invisible()
                    binding.tvNo.visible()
                    binding.tvName.setTextColor(ColorParser.parseColor("#525254"))
                }
            }

            binding.tvName.text = item.musicName
        }
    }

}
