/*
 * A liked-song row whose read-only aliases give it the field names other song types use. Its
 * selection and edit flags are list state that Room ignores.
 */
package com.obsadex.play.db.table

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * One liked song, keyed by its music id.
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

    /**
     * The property setters for isSelect and editMode would compile to setSelect(Boolean) and
     * setEditMode(Boolean), the same JVM signatures as the functions below, so JvmName renames
     * them to changeSelect and changeEditMode.
     */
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
