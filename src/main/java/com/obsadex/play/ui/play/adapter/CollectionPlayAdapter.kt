package com.obsadex.play.ui.play.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obsadex.play.db.table.MusicCollectionEntity
import com.whct.music.R
import unnamed.AppFlavor

/**
 * The liked songs of CollectionPlayListActivity: name and singer; in edit mode a tick that shows
 * whether the row is selected. The editions that delete from the row show its delete button.
 */
class CollectionPlayAdapter : BaseQuickAdapter<MusicCollectionEntity, BaseViewHolder>(R.layout.item_recently_play) {
    override fun convert(holder: BaseViewHolder, item: MusicCollectionEntity) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_singer, item.artist)
            .setGone(R.id.cb_select, !item.editMode)
            .setGone(R.id.ll_item_delete, !AppFlavor.isSearchEntry() && !AppFlavor.isAdEnabled())
        // Set on every bind, because recycled rows would otherwise keep another item's tick.
        holder.getView<CheckBox>(R.id.cb_select).isChecked = item.isSelect
    }

    /**
     * An empty list counts as all selected.
     */
    fun isAllSelected(): Boolean = data.all { it.isSelect }
}
