/*
 * Binds playlist rows (SheetEntity) into a list adapter that also carries ad items. It supplies
 * the base class with the ad view, the ad layout, an ad span count of 2, no header and one footer,
 * and fills each row's title and song count.
 */
package com.obsadex.play.ui.sheet.adapter

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.obsadex.play.base.BaseListAdAdapter
import com.obsadex.play.base.BaseViewHolder
import com.obsadex.play.db.table.SheetEntity
import com.whct.music.R
import unnamed.LocaleUtil

class SheetAdAdapter(val activity: FragmentActivity) :
    BaseListAdAdapter<SheetEntity>(activity) {
    override fun getAdViewId(): Int {
        return R.id.viewAd
    }

    override fun getAdLayoutId(): Int {
        return R.layout.item_channel_ad
    }

    override fun getAdSpanCount(): Int {
        return 2
    }

    override fun getItemLayoutId(): Int {
        // The row layout depends on LocaleUtil.y(). convert reads every view through a nullable
        // lookup, so it works with either layout.
        return if(LocaleUtil.y()){
            R.layout.item_sheet_ad
        }else{
            R.layout.item_sheet
        }
    }

    override fun getHeaderCount(): Int {
        return 0
    }

    override fun getFooterCount(): Int {
        return 1
    }

    override fun convert(holder: BaseViewHolder, data: SheetEntity) {
        // If the chosen layout has no tvTitle or tvSize, the lookup returns null and that view is
        // skipped instead of crashing.
        val tvTitle = holder.getViewOrNull<TextView>(com.jallenia.base.R.id.tvTitle)
        val tvSize = holder.getViewOrNull<TextView>(R.id.tvSize)

        tvTitle?.text = data.name
        // size is joined directly with the suffix, so a size of "12" shows as "12首".
        tvSize?.text = data.size + "首"
    }
}
