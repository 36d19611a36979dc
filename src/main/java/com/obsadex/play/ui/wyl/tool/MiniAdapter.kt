package com.obsadex.play.ui.wyl.tool

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of [items] shown with the data-binding layout [layoutId]; [bind] fills each row. It keeps
 * the list itself, so a change to it shows after notifyDataSetChanged.
 */
class MiniAdapter<T, B : ViewDataBinding>(
    private val items: List<T>,
    @LayoutRes private val layoutId: Int,
    private val bind: (binding: B, item: T, position: Int) -> Unit
) : RecyclerView.Adapter<MiniAdapter.Holder<B>>() {

    /**
     * The row keeps its binding, so bind can fill it without looking up views.
     */
    class Holder<B : ViewDataBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder<B>(DataBindingUtil.inflate(LayoutInflater.from(parent.context), layoutId, parent, false))

    /**
     * The position is passed along with the item for rows that need their index.
     */
    override fun onBindViewHolder(holder: Holder<B>, position: Int) = bind(holder.binding, items[position], position)

    /**
     * The count is read from the shared list each time, so growth shows after a notify call.
     */
    override fun getItemCount() = items.size
}
