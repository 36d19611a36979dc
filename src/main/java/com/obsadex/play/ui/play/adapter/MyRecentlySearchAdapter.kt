package com.obsadex.play.ui.play.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obsadex.play.db.table.RingHistoryEntity
import com.whct.music.R

/** Played, often-played or a sheet's songs found by a search: name and singer. */
class MyRecentlySearchAdapter : BaseQuickAdapter<RingHistoryEntity, BaseViewHolder>(R.layout.item_my_search) {
    /**
     * Uses the same item_my_search row as MyCollectionSearchAdapter, fed with history entities.
     */
    override fun convert(holder: BaseViewHolder, item: RingHistoryEntity) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_singer, item.artist)
    }
}
