package com.obsadex.play.base

import android.view.View

/**
 * [BaseListAdAdapter] 的 ViewHolder；getViewOrNull 在条目布局没有该 id 时返回 null。
 */
open class BaseViewHolder(view: View) : com.chad.library.adapter.base.viewholder.BaseViewHolder(view)
