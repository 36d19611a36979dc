/*
 * Binds ranking rows into item_home_ranking. Each SongRankBean supplies a cover loaded through
 * Glide, a title and a singer, and getRingtoneBeans turns the rows into a RingtoneBean list for
 * other code.
 */
package com.obsadex.play.ui.home.adapter

import android.widget.ImageView
import android.widget.TextView
import com.obsadex.play.repository.bean.SongRankBean
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.whct.music.R

class HomeRankingAdapter : BaseQuickAdapter<SongRankBean, BaseViewHolder>(R.layout.item_home_ranking) {

    override fun convert(holder: BaseViewHolder, item: SongRankBean) {
        // getViewOrNull returns null when the layout lacks that id, so each view below is set only
        // if it exists.
        val ivCover = holder.getViewOrNull<ImageView>(R.id.ivCover)
        val tvTitle = holder.getViewOrNull<TextView>(com.jallenia.base.R.id.tvTitle)
        val tvSinger = holder.getViewOrNull<TextView>(R.id.tvSinger)
        ivCover?.let {
            Glide.with(it).load(item.img).error(R.drawable.icon_app_logo).placeholder(R.drawable.icon_app_logo).into(
                it
            )
        }
        tvTitle?.text = item.title
        tvSinger?.text = item.singer
    }

    fun getRingtoneBeans(): ArrayList<RingtoneBean> {
        val ringtoneBeans = arrayListOf<RingtoneBean>()
        // The result keeps the order of the adapter's current data, and an empty data list gives
        // an empty result.
        data.forEach {
            ringtoneBeans.add(it.ringtoneBean)
        }
        return ringtoneBeans
    }

}
