package com.obsadex.play.db.table

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * One liked song, keyed by its music id. The callers build it under three sets of names; the
 * secondary constructors take the other two (their last, defaulted parameter only tells them
 * apart).
 */
@Entity(tableName = "music_collection")
class MusicCollectionEntity(
    @PrimaryKey val id: String,
    val musicName: String,
    val singer: String,
    val desc: String,
    val url: String,
    val iconUrl: String,
    val duration: Int,
    val playCount: Int
) {
    /** The names MusicFragment uses when it likes the playing item. */
    @Ignore
    constructor(
        id: String, title: String, singer: String, trackId: String, musicUrl: String,
        coverUrl: String, duration: Int, albumId: Int, t: Unit? = null
    ) : this(id, title, singer, trackId, musicUrl, coverUrl, duration, albumId)

    /** The names RadioHnszmFragment uses; its values come in the table's order, so they are handed on by position. */
    @Ignore
    constructor(
        musicId: String, musicName: String, musicUrl: String, singer: String, desc: String,
        musicCover: String, playCount: Int, duration: Int, t: Byte? = null
    ) : this(musicId, musicName, musicUrl, singer, desc, musicCover, playCount, duration)

    val musicId get() = id
    val title get() = musicName
    val artist get() = singer
    val album get() = desc
    val uri get() = url
    val iconUri get() = iconUrl

    /** List state for batch delete; not stored. */
    @Ignore
    @set:JvmName("changeSelect")
    var isSelect: Boolean = false

    @Ignore
    @set:JvmName("changeEditMode")
    var editMode: Boolean = false

    fun setSelect(select: Boolean) {
        isSelect = select
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }
}
