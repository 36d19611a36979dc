package com.obsadex.play.extension

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsadex.play.view.decoration.GridSpacingItemDecoration
import unnamed.DecorationType
import unnamed.DividerOrientation
import unnamed.dp

/**
 * A transparent gap between a list's rows, or, set to [DividerOrientation.GRID], between a grid's
 * rows and columns. Made and added by `RecyclerView.divider { }`.
 */
class DefaultDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    /**
     * The gap is 0 until setDivider is called.
     */
    private var size = 0
    private var orientation = DividerOrientation.HORIZONTAL

    /** The gap: [width] dp when [dp] is true, otherwise px. */
    fun setDivider(width: Int, dp: Boolean = false) {
        size = if (dp) width.dp(context) else width
    }

    fun setOrientation(orientation: DividerOrientation) {
        this.orientation = orientation
    }

    fun setSpacing(width: Int, dp: Boolean = false) = setDivider(width, dp)

    fun setLayoutType(type: DecorationType) = setOrientation(type)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        // GRID on a non-grid layout manager falls back to the list gap.
        if (orientation == DividerOrientation.GRID && layoutManager is GridLayoutManager) {
            // A new helper is made on each call, sized from the current span count.
            GridSpacingItemDecoration(layoutManager.spanCount, size, false).getItemOffsets(outRect, view, parent, state)
        } else if (parent.getChildAdapterPosition(view) < state.itemCount - 1) {
            outRect.bottom = size
        }
    }
}
