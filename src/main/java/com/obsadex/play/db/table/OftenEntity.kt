package com.obsadex.play.db.table

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One often-played song, keyed by its music id; [times] counts its plays. */
@Entity(tableName = "often")
class OftenEntity(
    @PrimaryKey val id: String,
    val musicName: String,
    val singer: String,
    val desc: String,
    val url: String,
    val iconUrl: String,
    val duration: Int,
    val playCount: Int,
    val times: Int = 1
)
