/*
 * Counts plays per song in Room and lists songs by play count, breaking ties newest first.
 */
package com.obsadex.play.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.obsadex.play.db.table.OftenEntity

@Dao
abstract class OftenDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(entity: OftenEntity): Long

    @Query("UPDATE often SET times = times + 1 WHERE id = :id")
    abstract fun addPlay(id: String)

    /** The first play adds the song; each later play counts one more. */
    @Transaction
    open fun countPlay(entity: OftenEntity) {
        // With IGNORE, insert returns -1 when the id already exists. Trace: the first play inserts
        // times 1; the second play gets -1 and raises times to 2. The transaction keeps the check
        // and the update together.
        if (insert(entity) == -1L) addPlay(entity.id)
    }

    @Query("SELECT * FROM often ORDER BY times DESC, rowid DESC")
    abstract fun getAll(): List<OftenEntity>

    @Delete
    abstract fun delete(entity: OftenEntity): Int

    @Query("SELECT * FROM often WHERE musicName LIKE '%' || :keyword || '%' OR singer LIKE '%' || :keyword || '%' ORDER BY times DESC, rowid DESC")
    abstract fun search(keyword: String): List<OftenEntity>
}
