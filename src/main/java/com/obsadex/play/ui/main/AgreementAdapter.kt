/*
 * Binds each AgreementModel row into the item_agreement layout: Glide loads the icon into ivIcon,
 * and the content is written into tvContent.
 */
package com.obsadex.play.ui.main

import com.obsadex.play.databinding.ItemAgreementBinding
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.whct.music.R

class AgreementAdapter :
    BaseQuickAdapter<AgreementModel, BaseDataBindingHolder<ItemAgreementBinding>>(R.layout.item_agreement) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemAgreementBinding>,
        item: AgreementModel
    ) {
        // The binding is nullable, so a holder without one leaves the row unbound.
        holder.dataBinding?.let {
            Glide.with(it.ivIcon).load(item.icon).into(it.ivIcon)
            it.tvContent.text = item.content
        }
    }
}
