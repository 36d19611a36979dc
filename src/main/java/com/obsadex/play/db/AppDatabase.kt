package com.obsadex.play.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.jallenia.base.config.AppInfo
import com.obsadex.play.db.dao.CollectionDao
import com.obsadex.play.db.dao.HistoryDao
import com.obsadex.play.db.dao.OftenDao
import com.obsadex.play.db.dao.SheetDao
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.db.table.OftenEntity
import com.obsadex.play.db.table.RingHistoryEntity
import com.obsadex.play.db.table.SheetEntity
import com.obsadex.play.db.table.SheetMusicEntity

/** The app's local database: liked songs, play history, often-played songs and the sheets. */
@Database(
    entities = [MusicCollectionEntity::class, RingHistoryEntity::class, OftenEntity::class,
        SheetEntity::class, SheetMusicEntity::class],
    version = 1
)
/**
 * Changing an entity needs a higher version and a migration; otherwise Room refuses to open the
 * changed schema.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun collectionDao(): CollectionDao
    abstract fun historyDao(): HistoryDao
    abstract fun oftenDao(): OftenDao
    abstract fun sheetDao(): SheetDao

    companion object {
        private var instance: AppDatabase? = null
        private var owner: Context? = null

        /** Opened on first use for the running application (a new one, as each test starts, opens its own). */
        @Synchronized
        fun get(): AppDatabase {
            val context = AppInfo.context
            // The compare is by identity: a new application context builds a new database. owner
            // starts null, so the first call always builds and instance is non-null afterwards.
            if (owner !== context) {
                instance = Room.databaseBuilder(context, AppDatabase::class.java, "music.db").build()
                owner = context
            }
            return instance!!
        }
    }
}
