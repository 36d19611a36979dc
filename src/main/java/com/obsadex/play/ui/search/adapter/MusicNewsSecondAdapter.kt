/*
 * Fills one cell of the nested grid built by MusicNewsFirstAdapter with a NewsBeanItem, writing
 * only its title.
 */
package com.obsadex.play.ui.search.adapter

import com.obsadex.play.databinding.ItemMusicNewsItemSecondBinding
import com.obsadex.play.repository.bean.NewsBeanItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.whct.music.R

/**
 * 音乐新闻 二级 Adapter 继承BaseQuickAdapter
 */
class MusicNewsSecondAdapter :
    BaseQuickAdapter<NewsBeanItem, BaseDataBindingHolder<ItemMusicNewsItemSecondBinding>>(R.layout.item_music_news_item_second) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemMusicNewsItemSecondBinding>,
        item: NewsBeanItem
    ) {
        // When the holder has no data binding, the cell is left as it was instead of failing.
        val binding = holder.dataBinding
        if (binding != null) {
            binding.tvTitle.text = item.title
        }
    }

}
