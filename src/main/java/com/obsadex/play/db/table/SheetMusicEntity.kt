package com.obsadex.play.db.table

import androidx.room.Entity
import com.obsadex.play.ui.home.viewmodel.RingtoneBean

/** One song in one sheet; a song is at most once in a sheet. */
@Entity(tableName = "sheet_music", primaryKeys = ["sheetId", "musicId"])
class SheetMusicEntity(
    val sheetId: Int,
    val musicId: String,
    val musicName: String,
    val musicSinger: String,
    val musicIconUrl: String,
    val musicUrl: String,
    val musicDesc: String,
    val duration: String,
    val playCount: String
) {
    /**
     * A new bean is built on each read. The arguments are positional, so their order must follow
     * RingtoneBean's constructor.
     */
    val ringtoneBean: RingtoneBean
        get() = RingtoneBean(musicId, musicUrl, musicIconUrl, musicName, musicSinger, duration, playCount, musicDesc)
}
