/*
 * Room access to play history: insert, a newest-first listing, a search over title and artist, and
 * deletes by row or by id that return how many rows were removed.
 */
package com.obsadex.play.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obsadex.play.db.table.RingHistoryEntity

/** REPLACE deletes and re-inserts a replayed song, so ordering by rowid puts the newest first. */
@Dao
interface HistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: RingHistoryEntity)

    @Query("SELECT * FROM ring_history ORDER BY rowid DESC")
    fun getAll(): List<RingHistoryEntity>

    @Delete
    fun delete(entity: RingHistoryEntity): Int

    /**
     * Deleting an id that is not in the history returns 0 and changes nothing.
     */
    @Query("DELETE FROM ring_history WHERE id = :id")
    fun delete(id: String): Int

    @Query("SELECT * FROM ring_history WHERE title LIKE '%' || :keyword || '%' OR artistName LIKE '%' || :keyword || '%' ORDER BY rowid DESC")
    fun search(keyword: String): List<RingHistoryEntity>
}
