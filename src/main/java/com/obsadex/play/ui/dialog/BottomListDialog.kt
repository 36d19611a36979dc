/*
 * Shows a bottom sheet listing music items, highlights the one at the playing position, and sends
 * user actions back to lambdas collected by the Builder. The Builder only stores settings; build()
 * passes it to the private constructor, which inflates the layout, fills the adapter and wires
 * each click to the matching stored callback. Callers can later call refresh to replace the list
 * and the marked position. The mode button shows the icon returned by the switch callback, or the
 * icon provider's icon when that returns 0.
 */
package com.obsadex.play.ui.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obsadex.play.databinding.PlayBottomSheetDialogBinding
import com.whct.music.R
import snow.player.audio.MusicItem

/**
 * The playlist sheet: lists the playlist with the playing row marked. A row tap, a row's remove
 * button, the play-mode button and the close button go to the callbacks set on the [Builder].
 */
class BottomListDialog private constructor(context: Context, builder: Builder) : BottomSheetDialog(context) {

    private val binding = PlayBottomSheetDialogBinding.inflate(LayoutInflater.from(context))
    private val adapter = MusicListAdapter()

    init {
        setContentView(binding.root)
        binding.rvList.layoutManager = LinearLayoutManager(context)
        binding.rvList.adapter = adapter
        refresh(builder.items, builder.playingPosition)
        // Hands over the tapped item, not its index; with no listener set, the tap does nothing.
        adapter.setOnItemClickListener { _, _, position -> builder.onItemClick?.invoke(adapter.data[position]) }
        adapter.addChildClickViewIds(R.id.iv_delete)
        // Only the delete view is registered for child clicks, so this receives the row index of a
        // remove tap. The dialog does not drop the row itself; the list changes only when refresh
        // is called.
        adapter.setOnItemChildClickListener { _, _, position -> builder.onItemRemove?.invoke(position) }
        builder.modeIconProvider?.let { binding.ivMode.setImageResource(it()) }
        // A switch callback that returns 0 falls through to the provider's icon. The wrapper made
        // by setOnPlayModeClickListener always returns 0.
        binding.ivMode.setOnClickListener {
            // The switch callback may answer the new mode's icon; otherwise the provider gives it.
            val icon = builder.onModeSwitch?.invoke() ?: 0
            (icon.takeIf { it != 0 } ?: builder.modeIconProvider?.invoke())?.let { binding.ivMode.setImageResource(it) }
        }
        binding.tvClose.setOnClickListener {
            builder.onClose?.invoke()
            dismiss()
        }
    }

    /** Shows [items] with the row at [playingPosition] marked as playing. */
    fun refresh(items: List<MusicItem>, playingPosition: Int) {
        // Set before setList so the rows bound by setList compare against the new position.
        adapter.playingPosition = playingPosition
        adapter.setList(items)
    }

    private class MusicListAdapter : BaseQuickAdapter<MusicItem, BaseViewHolder>(R.layout.item_simple_list_text) {
        var playingPosition = 0

        override fun convert(holder: BaseViewHolder, item: MusicItem) {
            // Compares the item's index in the adapter's data with playingPosition. A value of -1,
            // or an index past the end of the list, marks no row.
            val playing = getItemPosition(item) == playingPosition
            holder.getView<TextView>(R.id.tv_name).apply {
                text = "${item.title} - ${item.artist}"
                isSelected = playing
                setTextColor(Color.parseColor(if (playing) "#FFE53935" else "#FF222222"))
            }
        }
    }

    class Builder(private val context: Context) {
        internal var items: List<MusicItem> = emptyList()
        internal var playingPosition = 0
        internal var onItemClick: ((MusicItem) -> Unit)? = null
        internal var onItemRemove: ((Int) -> Unit)? = null
        internal var onModeSwitch: (() -> Int)? = null
        internal var modeIconProvider: (() -> Int)? = null
        internal var onClose: (() -> Unit)? = null

        fun setItems(items: List<MusicItem>) = apply { this.items = items }
        fun setMusicList(list: List<MusicItem>) = setItems(list)
        fun setPlayingPosition(position: Int) = apply { playingPosition = position }
        fun setOnItemClick(l: (MusicItem) -> Unit) = apply { onItemClick = l }
        fun setOnItemRemoveListener(l: (position: Int) -> Unit) = apply { onItemRemove = l }
        fun setOnItemRemove(l: (Int) -> Unit) = setOnItemRemoveListener(l)
        fun setOnModeSwitch(l: () -> Int) = apply { onModeSwitch = l }
        /**
         * Adapts a listener that gives no icon by returning 0, which makes the mode button ask
         * modeIconProvider for its icon.
         */
        fun setOnPlayModeClickListener(l: () -> Unit) = setOnModeSwitch { l(); 0 }
        fun setPlayModeIconProvider(p: () -> Int) = apply { modeIconProvider = p }
        fun setModeIconProvider(p: () -> Int) = setPlayModeIconProvider(p)
        fun setOnCloseListener(l: () -> Unit) = apply { onClose = l }
        fun build() = BottomListDialog(context, this)
    }
}
