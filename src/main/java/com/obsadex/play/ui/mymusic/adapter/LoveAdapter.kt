package com.obsadex.play.ui.mymusic.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.whct.music.R

/** The liked songs: each row shows the song's name and singer. */
class LoveAdapter : BaseQuickAdapter<MusicCollectionEntity, BaseViewHolder>(R.layout.item_my_music_list) {
    override fun convert(holder: BaseViewHolder, item: MusicCollectionEntity) {
        holder.setText(R.id.tv_title, item.musicName)
            .setText(R.id.tv_singer, item.singer)
    }

    /** The rows in order, so a row's index is its index in the playlist. */
    fun getRingtoneList(): List<RingtoneBean> = data.map {
        // Duration and play count become text. playRingtones parses them back, and any text that
        // does not parse counts as 0.
        RingtoneBean(it.id, it.url, it.iconUrl, it.musicName, it.singer, it.duration.toString(), it.playCount.toString(), it.desc)
    }
}
