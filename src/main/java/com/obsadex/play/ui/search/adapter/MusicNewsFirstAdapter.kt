/*
 * Binds each NewsBean to a row that holds its own four-column grid of news items. convert gives
 * that grid a new MusicNewsSecondAdapter and passes the bean itself as the list, so the bean
 * serves as the collection of NewsBeanItem entries.
 */
package com.obsadex.play.ui.search.adapter

import androidx.recyclerview.widget.GridLayoutManager
import com.obsadex.play.databinding.ItemMusicNewsItemFirstBinding
import com.obsadex.play.repository.bean.NewsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.whct.music.R

/**
 * 音乐新闻 一级 Adapter 继承BaseQuickAdapter
 */
class MusicNewsFirstAdapter :
    BaseQuickAdapter<NewsBean, BaseDataBindingHolder<ItemMusicNewsItemFirstBinding>>(R.layout.item_music_news_item_first) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemMusicNewsItemFirstBinding>,
        item: NewsBean
    ) {
        val binding = holder.dataBinding
        if (binding != null) {
            // A new inner adapter and layout manager are made on every bind, so a recycled row
            // never keeps the items of the bean it showed before.
            val adapter = MusicNewsSecondAdapter()
            binding.rvList.layoutManager = GridLayoutManager(context, 4)
            binding.rvList.adapter = adapter
            adapter.setList(item)
        }
    }

}
