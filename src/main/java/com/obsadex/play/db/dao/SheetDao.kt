/*
 * Room access to named sheets and their songs. Compound operations run as transactions that
 * validate first and then write. Every song add or remove recomputes the sheet's size column from
 * sheet_music, so it stays equal to the real count.
 */
package com.obsadex.play.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.obsadex.play.db.table.SheetEntity
import com.obsadex.play.db.table.SheetMusicEntity

@Dao
abstract class SheetDao {
    @Query("SELECT * FROM sheet ORDER BY id ASC")
    abstract fun getSheets(): List<SheetEntity>

    @Query("SELECT COUNT(*) FROM sheet")
    abstract fun sheetCount(): Int

    @Query("SELECT COUNT(*) FROM sheet WHERE name = :name AND id != :exceptId")
    abstract fun nameCount(name: String, exceptId: Int = 0): Int

    @Insert
    abstract fun insert(sheet: SheetEntity): Long

    @Query("UPDATE sheet SET name = :name WHERE id = :id")
    abstract fun updateName(id: Int, name: String)

    @Delete
    abstract fun delete(sheet: SheetEntity)

    /** -2 for a name already taken, -1 when [limit] sheets exist, else the new sheet's id. */
    @Transaction
    open fun create(name: String, limit: Int): Int = when {
        // The name is checked before the limit, so a taken name gives -2 even when the limit is
        // reached. Example: with limit 3, three existing sheets and a new name, the result is -1.
        nameCount(name) > 0 -> -2
        sheetCount() >= limit -> -1
        else -> insert(SheetEntity(name = name)).toInt()
    }

    /** -2 for a name another sheet has, else 0. Only the name is written: the row's size stays the database's. */
    @Transaction
    open fun rename(sheet: SheetEntity): Int {
        // Excluding the sheet's own id lets a sheet keep its current name.
        if (nameCount(sheet.name, sheet.id) > 0) return -2
        updateName(sheet.id, sheet.name)
        return 0
    }

    @Query("DELETE FROM sheet_music WHERE sheetId = :sheetId")
    abstract fun deleteSongs(sheetId: Int)

    @Transaction
    open fun deleteWithSongs(sheet: SheetEntity) {
        // The songs are deleted before the sheet so that none are left pointing at a deleted
        // sheetId.
        deleteSongs(sheet.id)
        delete(sheet)
    }

    @Query("SELECT * FROM sheet_music WHERE sheetId = :sheetId ORDER BY rowid ASC")
    abstract fun getSongs(sheetId: Int): List<SheetMusicEntity>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertSong(song: SheetMusicEntity): Long

    @Delete
    abstract fun deleteSong(song: SheetMusicEntity): Int

    @Query("UPDATE sheet SET size = (SELECT COUNT(*) FROM sheet_music WHERE sheetId = :sheetId) WHERE id = :sheetId")
    abstract fun updateSize(sheetId: Int)

    /** False when the song is already in the sheet. */
    @Transaction
    open fun addSong(song: SheetMusicEntity): Boolean {
        // IGNORE on the (sheetId, musicId) key returns -1 for a duplicate, and size is left
        // untouched.
        if (insertSong(song) == -1L) return false
        updateSize(song.sheetId)
        return true
    }

    @Transaction
    open fun removeSong(song: SheetMusicEntity) {
        deleteSong(song)
        updateSize(song.sheetId)
    }

    @Query("SELECT * FROM sheet_music WHERE sheetId = :sheetId AND (musicName LIKE '%' || :keyword || '%' OR musicSinger LIKE '%' || :keyword || '%') ORDER BY rowid ASC")
    abstract fun search(sheetId: Int, keyword: String): List<SheetMusicEntity>
}
