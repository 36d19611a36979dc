/*
 * Binds SheetEntity rows to item_ring_list. Adds one header, inflated from item_ring_bell, the
 * first time the adapter is attached to a RecyclerView.
 */
package com.obsadex.play.ui.mine.fragment

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obsadex.play.db.table.SheetEntity
import com.obsadex.play.ui.sheet.SheetActivity
import com.whct.music.R

/**
 * The Mine tab's song sheets, each with its song count, under a "新建歌单" entry that calls the
 * create-sheet listener. A tapped sheet opens in SheetActivity.
 */
class RingBillAdapter : BaseQuickAdapter<SheetEntity, BaseViewHolder>(R.layout.item_ring_list) {

    /**
     * Defaults to a no-op, so a header tap before setOnCreateSheetClick is called does nothing.
     */
    private var onCreateSheetClick: () -> Unit = {}

    init {
        setOnItemClickListener { _, _, position -> SheetActivity.start(context, data[position]) }
    }

    fun setOnCreateSheetClick(listener: () -> Unit) {
        onCreateSheetClick = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The check keeps a second attach, such as setting the adapter again, from adding a second
        // header.
        if (!hasHeaderLayout()) {
            val create = LayoutInflater.from(recyclerView.context).inflate(R.layout.item_ring_bell, recyclerView, false)
            // Reads the field at tap time, so a listener set after attach still takes effect.
            create.setOnClickListener { onCreateSheetClick() }
            addHeaderView(create)
        }
    }

    override fun convert(holder: BaseViewHolder, item: SheetEntity) {
        holder.setText(R.id.tv_sheet_name, item.name)
        // A sheet with size 12 shows "12首".
        holder.setText(R.id.tv_sheet_count, "${item.size}首")
    }
}
