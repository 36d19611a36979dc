// Stand-in for the hncj SDK's "extra info" rows (company/filing entries fetched from its server):
// the layout stays empty, as there is no server to fetch them from.
package com.hncj.android.extrainfo

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import kotlinx.coroutines.CoroutineScope

class ExtraInfoLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)

class ExtraInfoItem(val title: String, val link: String?)

class ExtraInfoLoader(private val layout: ExtraInfoLayout) {
    /** Loads nothing, so [onItemClick] is never called. */
    fun load(scope: CoroutineScope, key: Any?, type: Any?, onItemClick: (ExtraInfoItem) -> Unit) {
    }
}
