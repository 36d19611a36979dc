package com.obsadex.play.db.table

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * One recently played song, keyed by its music id. A replay replaces the row, so the newest
 * play has the highest rowid.
 */
@Entity(tableName = "ring_history")
class RingHistoryEntity(
    @PrimaryKey val id: String,
    val title: String,
    val artistName: String,
    val trackId: String,
    val musicUrl: String,
    val coverUrl: String,
    val duration: Int,
    val albumId: Int
) {
    /**
     * These aliases expose the names MusicCollectionEntity uses; album reads trackId and playCount
     * reads albumId.
     */
    val musicId get() = id
    val artist get() = artistName
    val album get() = trackId
    val uri get() = musicUrl
    val iconUri get() = coverUrl
    val playCount get() = albumId

    /** List state for batch delete; not stored. */
    @Ignore
    var isSelect: Boolean = false

    /**
     * Not stored, so it is false after every load.
     */
    @Ignore
    var editMode: Boolean = false
}
