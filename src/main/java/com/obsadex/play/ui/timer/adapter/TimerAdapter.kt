/*
 * Binds each sleep-timer option's name and tick icon, and marks the row whose position equals
 * selectedPosition. setSelectedPosition stores the new choice and rebinds every row, so the old
 * tick clears.
 */
package com.obsadex.play.ui.timer.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.whct.music.R
import unnamed.TimerOption

/** The sleep-timer rows, with the chosen row ticked. */
class TimerAdapter : BaseQuickAdapter<TimerOption, BaseViewHolder>(R.layout.item_set_timer) {

    /** -1: no row is chosen. */
    private var selectedPosition = -1

    override fun convert(holder: BaseViewHolder, item: TimerOption) {
        // The position is found by looking the item up in the adapter's data, not taken from the
        // holder.
        val selected = getItemPosition(item) == selectedPosition
        holder.setText(R.id.tv_name, item.name)
        holder.itemView.isSelected = selected
        holder.getView<ImageView>(R.id.iv_check).setImageResource(if (selected) R.drawable.icon_check_select else R.drawable.icon_check_no)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
