/*
 * Binds a liked song's title and artist into an item_my_search row. There is no click handling
 * here, so whoever uses it adds its own.
 */
package com.obsadex.play.ui.play.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obsadex.play.db.table.MusicCollectionEntity
import com.whct.music.R

/** Liked songs found by a search: name and singer. */
class MyCollectionSearchAdapter : BaseQuickAdapter<MusicCollectionEntity, BaseViewHolder>(R.layout.item_my_search) {
    override fun convert(holder: BaseViewHolder, item: MusicCollectionEntity) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_singer, item.artist)
    }
}
