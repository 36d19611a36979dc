package com.obsadex.play.ui.home.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.obsadex.play.databinding.ItemWplayRankLayoutBinding
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.whct.music.R
import unnamed.LocaleUtil

/**
 * The home's charts, one row each: its title, the cover of its first song and its first three
 * songs. Rows 0/1/2 are 热歌榜, 新歌榜 (精选榜 in the banner variant) and 流行榜; the host handles
 * the taps.
 */
class HomeWplayRankAdapter :
    BaseQuickAdapter<ArrayList<RingtoneBean>, BaseDataBindingHolder<ItemWplayRankLayoutBinding>>(R.layout.item_wplay_rank_layout) {

    override fun convert(holder: BaseDataBindingHolder<ItemWplayRankLayoutBinding>, item: ArrayList<RingtoneBean>) {
        holder.dataBinding?.run {
            // The title comes from the row's position and must follow the title order in
            // loadRankList.
            tvRank.text = when (holder.layoutPosition) {
                1 -> if (LocaleUtil.isBannerHome()) "精选榜" else "新歌榜"
                2 -> "流行榜"
                else -> "热歌榜"
            }
            // An empty chart gives a null url, which falls back to the app logo.
            Glide.with(imageView).load(item.firstOrNull()?.iconUrl).error(R.drawable.icon_app_logo)
                .placeholder(R.drawable.icon_app_logo).centerCrop().into(imageView)
            // Fewer than three songs leave the remaining lines blank. For example, two songs give
            // "1. …", "2. …" and "".
            listOf(tvSong1, tvSong2, tvSong3).forEachIndexed { i, tv ->
                tv.text = item.getOrNull(i)?.let { "${i + 1}. ${it.musicName.trim()} - ${it.singer.trim()}" } ?: ""
            }
        }
    }
}
