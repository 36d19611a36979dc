/*
 * Room access to liked songs. REPLACE makes a repeated like overwrite the existing row, lists and
 * searches come back newest first, and both deletes return the number of rows removed, which is 0
 * when the song is absent.
 */
package com.obsadex.play.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obsadex.play.db.table.MusicCollectionEntity

@Dao
interface CollectionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: MusicCollectionEntity)

    @Query("SELECT * FROM music_collection WHERE id = :id")
    fun getById(id: String): MusicCollectionEntity?

    @Query("SELECT * FROM music_collection ORDER BY rowid DESC")
    fun getAll(): List<MusicCollectionEntity>

    @Query("DELETE FROM music_collection WHERE id = :id")
    fun delete(id: String): Int

    @Delete
    fun delete(entity: MusicCollectionEntity): Int

    /**
     * An empty keyword matches every row; % and _ inside the keyword act as wildcards.
     */
    @Query("SELECT * FROM music_collection WHERE musicName LIKE '%' || :keyword || '%' OR singer LIKE '%' || :keyword || '%' ORDER BY rowid DESC")
    fun search(keyword: String): List<MusicCollectionEntity>
}
