package com.obsadex.play.ui.mymusic.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obsadex.play.db.table.OftenEntity
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.whct.music.R
import unnamed.LocaleUtil

/**
 * The often-played songs: each row shows the song's name and singer; the search style, which
 * deletes from the row, shows its delete button.
 */
class OftenAdapter : BaseQuickAdapter<OftenEntity, BaseViewHolder>(R.layout.item_my_music_list) {
    override fun convert(holder: BaseViewHolder, item: OftenEntity) {
        holder.setText(R.id.tv_title, item.musicName)
            .setText(R.id.tv_singer, item.singer)
            .setGone(R.id.ll_item_delete, !LocaleUtil.isSearchStyle())
    }

    /** The rows in order, so a row's index is its index in the playlist. */
    fun toRingtoneList(): ArrayList<RingtoneBean> = data.mapTo(ArrayList()) {
        // Same conversion as LoveAdapter's getRingtoneList, but returned as a new ArrayList.
        RingtoneBean(it.id, it.url, it.iconUrl, it.musicName, it.singer, it.duration.toString(), it.playCount.toString(), it.desc)
    }
}
