package com.obsadex.play.ui.play.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obsadex.play.db.table.RingHistoryEntity
import com.whct.music.R
import unnamed.LocaleUtil

/**
 * The played songs, newest first: name and singer; in edit mode a tick that shows whether the row
 * is selected. The editions that delete from the row show its delete button.
 */
class RecentlyPlayAdapter : BaseQuickAdapter<RingHistoryEntity, BaseViewHolder>(R.layout.item_recently_play) {
    override fun convert(holder: BaseViewHolder, item: RingHistoryEntity) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_singer, item.artist)
            .setGone(R.id.cb_select, !item.editMode)
            .setGone(R.id.ll_item_delete, !LocaleUtil.isTypeF() && !LocaleUtil.isTypeE())
        holder.getView<CheckBox>(R.id.cb_select).isChecked = item.isSelect
    }

    /**
     * Recomputed on every read. An empty list counts as all selected.
     */
    val isAllSelected: Boolean get() = data.all { it.isSelect }
}
