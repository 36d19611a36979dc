// Stand-in for the flexible-divider library (com.yqritc.recyclerviewflexibledivider, not served):
// a line of a given colour and size after each row (horizontal: below it; vertical: to its
// right), and after the last one too when asked.
package com.yqritc.recyclerviewflexibledivider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class FlexibleDividerDecoration(
    private val color: Int,
    protected val size: Int,
    private val showLast: Boolean,
) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = this@FlexibleDividerDecoration.color }

    private fun hasDivider(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        return position != RecyclerView.NO_POSITION && (showLast || position < count - 1)
    }

    /** Where the divider of [child] is drawn. */
    protected abstract fun bounds(child: View, parent: RecyclerView): Rect

    protected abstract fun offset(outRect: Rect)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasDivider(view, parent)) offset(outRect)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (paint.alpha == 0) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (hasDivider(child, parent)) c.drawRect(bounds(child, parent), paint)
        }
    }

    abstract class Builder<T : Builder<T>>(protected val context: Context) {
        /**
         * Unset, the color stays 0 (transparent) and nothing is drawn; the library then draws the
         * theme's listDivider drawable instead.
         */
        protected var color = 0
        protected var size = 0
        protected var showLast = false

        @Suppress("UNCHECKED_CAST")
        private fun self() = this as T

        fun color(color: Int): T = self().also { this.color = color }
        fun size(px: Int): T = self().also { size = px }
        fun showLastDivider(): T = self().also { showLast = true }
    }
}

class HorizontalDividerItemDecoration(color: Int, size: Int, showLast: Boolean) :
    FlexibleDividerDecoration(color, size, showLast) {

    override fun bounds(child: View, parent: RecyclerView): Rect {
        // Spans the row's own left to right; the library spans the parent's width inside its
        // padding and margins.
        val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
        return Rect(child.left, top, child.right, top + size)
    }

    override fun offset(outRect: Rect) = outRect.set(0, 0, 0, size)

    class Builder(context: Context) : FlexibleDividerDecoration.Builder<Builder>(context) {
        fun build() = HorizontalDividerItemDecoration(color, size, showLast)
    }
}

class VerticalDividerItemDecoration(color: Int, size: Int, showLast: Boolean) :
    FlexibleDividerDecoration(color, size, showLast) {

    override fun bounds(child: View, parent: RecyclerView): Rect {
        // Likewise the row's own top to bottom, not the parent's height inside its padding.
        val left = child.right + (child.layoutParams as RecyclerView.LayoutParams).rightMargin
        return Rect(left, child.top, left + size, child.bottom)
    }

    override fun offset(outRect: Rect) = outRect.set(0, 0, size, 0)

    class Builder(context: Context) : FlexibleDividerDecoration.Builder<Builder>(context) {
        fun build() = VerticalDividerItemDecoration(color, size, showLast)
    }
}
