/*
 * Binds each NewsBeanItem to a row with its title and an image that Glide loads from img_url into
 * ivImg.
 */
package com.obsadex.play.ui.search.adapter

import com.obsadex.play.databinding.ItemNewBinding
import com.obsadex.play.repository.bean.NewsBeanItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.whct.music.R

/**
 * 音乐新闻 Adapter 继承BaseQuickAdapter
 */
class NewsAdapter : BaseQuickAdapter<NewsBeanItem, BaseDataBindingHolder<ItemNewBinding>>(R.layout.item_new) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemNewBinding>,
        item: NewsBeanItem
    ) {
        val binding = holder.dataBinding
        if (binding != null) {
            binding.tvTitle.text = item.title
            // Glide.with(binding.root) scopes the request to the host of this row view, and
            // loading into ivImg replaces any load a recycled row still had pending.
            Glide.with(binding.root).load(item.img_url).into(binding.ivImg)
        }
    }

}
