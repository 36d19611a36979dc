/*
 * RecyclerView adapter that maps adapter positions onto header, data, ad and footer rows through a
 * rows list precomputed in refreshList. getItemViewType decides each row's kind,
 * onCreateViewHolder and onBindViewHolder act on that kind, and onAttachedToRecyclerView widens ad
 * rows in a grid. Ad rows load a feed ad through the host, which must be an AdBaseActivity.
 */
package com.obsadex.play.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.config.ProjectConfig
import com.whct.music.R

/**
 * 数据行中插入信息流广告行的列表 Adapter：先是 getHeaderCount() 个头部行，然后是数据行，
 * 第一个广告行在数据区第 getFirstAdPosition() 行，之后每 getAdInterval() 个数据行一个广告行，
 * 最后是 getFooterCount() 个底部行。ProjectConfig.removeAdFeed 为 true 时没有广告行。
 * 子类的方法名不统一，同义的方法互相转调：bindItem/convert、getAdLayoutId/getAdItemLayoutId、
 * getAdViewId/getAdContainerId、getAdSpanCount/getAdSpan/getSpanSize。
 */
abstract class BaseListAdAdapter<T>(private val host: FragmentActivity) : RecyclerView.Adapter<BaseViewHolder>() {

    private val items = mutableListOf<T>()

    /** 每个数据区行：数据下标，广告行为 [AD_ROW]。 */
    private val rows = mutableListOf<Int>()

    private var onItemClick: ((T, Int) -> Unit)? = null

    val data: List<T>
        get() = items

    abstract fun getItemLayoutId(): Int

    open fun convert(holder: BaseViewHolder, data: T) {}

    open fun bindItem(holder: BaseViewHolder, data: T) = convert(holder, data)

    open fun getAdLayoutId(): Int = getAdItemLayoutId()

    open fun getAdItemLayoutId(): Int = R.layout.item_channel_ad

    /** 广告行里放广告的容器 id。 */
    open fun getAdViewId(): Int = getAdContainerId()

    open fun getAdContainerId(): Int = R.id.viewAd

    /** 网格布局中广告行占的列数。 */
    open fun getAdSpanCount(): Int = getAdSpan()

    open fun getAdSpan(): Int = getSpanSize()

    open fun getSpanSize(): Int = 1

    open fun getAdInterval(): Int = 5

    open fun getFirstAdPosition(): Int = 0

    open fun getHeaderViewType(): Int = 0

    open fun getNormalViewType(): Int = 1

    open fun getHeaderCount(): Int = 0

    open fun getFooterCount(): Int = 0

    fun refreshList(list: List<T>) {
        items.clear()
        items.addAll(list)
        rows.clear()
        // rows.size never reaches Int.MAX_VALUE, so when ads are removed no ad row is added.
        var nextAd = if (ProjectConfig.removeAdFeed) Int.MAX_VALUE else getFirstAdPosition()
        items.indices.forEach { index ->
            if (rows.size == nextAd) {
                rows.add(AD_ROW)
                nextAd = rows.size + getAdInterval()
            }
            rows.add(index)
        }
        notifyDataSetChanged()
    }

    /** 点击数据行时回调该行的数据和它在 [data] 中的下标。 */
    fun setOnItemClick(listener: (data: T, position: Int) -> Unit) {
        onItemClick = listener
    }

    override fun getItemCount(): Int = getHeaderCount() + rows.size + getFooterCount()

    override fun getItemViewType(position: Int): Int {
        val row = position - getHeaderCount()
        return when {
            row < 0 -> getHeaderViewType()
            // Header and footer positions get their own types, and onCreateViewHolder gives them
            // an empty View.
            row >= rows.size -> FOOTER_TYPE
            rows[row] == AD_ROW -> AD_TYPE
            else -> getNormalViewType()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return BaseViewHolder(
            when (viewType) {
                getNormalViewType() -> inflater.inflate(getItemLayoutId(), parent, false)
                AD_TYPE -> inflater.inflate(getAdLayoutId(), parent, false)
                else -> View(parent.context)
            }
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (getItemViewType(position)) {
            getNormalViewType() -> {
                // The index is captured at bind time, so a click reports the item this row showed
                // when it was bound.
                val index = rows[position - getHeaderCount()]
                bindItem(holder, items[index])
                holder.itemView.setOnClickListener { onItemClick?.invoke(items[index], index) }
            }

            // Every bind of an ad row requests a new feed ad; the cast on host throws
            // ClassCastException unless host is an AdBaseActivity.
            AD_TYPE -> {
                val container = holder.getView<ViewGroup>(getAdViewId())
                // Set back to visible because a recycled holder may have been hidden by an earlier
                // failed load.
                container.visibility = View.VISIBLE
                (host as AdBaseActivity<*, *>).adStartFeed(container, onError = { container.visibility = View.GONE })
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val manager = recyclerView.layoutManager as? GridLayoutManager ?: return
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Ad rows span getAdSpanCount columns (1 by default, through getAdSpan and
            // getSpanSize); headers, footers and data rows take one column each.
            override fun getSpanSize(position: Int) = if (getItemViewType(position) == AD_TYPE) getAdSpanCount() else 1
        }
    }

    private companion object {
        /**
         * -1 is never a valid item index, so it marks ad slots in rows. Subclass header and normal
         * view types must avoid 100 and 101.
         */
        const val AD_ROW = -1
        const val AD_TYPE = 100
        const val FOOTER_TYPE = 101
    }
}
