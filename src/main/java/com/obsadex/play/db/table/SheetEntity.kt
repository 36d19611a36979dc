package com.obsadex.play.db.table

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.Serializable

/** A user's named song list ("歌单"); [size] is its song count, kept by the sheet store. */
@Entity(tableName = "sheet", indices = [Index(value = ["name"], unique = true)])
class SheetEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    var name: String,
    var size: String = "0"
) : Serializable
