package unnamed

import com.obsadex.play.db.AppDatabase
import com.obsadex.play.db.table.RingHistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The recently played songs, one row per music id, newest first. */
object RingHistoryRepository {
    /**
     * Looked up again on each use rather than kept.
     */
    private val dao get() = AppDatabase.get().historyDao()

    /** A replay moves the song to the top. */
    suspend fun insert(entity: RingHistoryEntity) = withContext(Dispatchers.IO) { dao.insert(entity) }

    suspend fun getAll(): List<RingHistoryEntity>? = withContext(Dispatchers.IO) { dao.getAll() }

    /** The number of rows removed. */
    suspend fun delete(entity: RingHistoryEntity): Int = withContext(Dispatchers.IO) { dao.delete(entity) }

    /**
     * Deletes by music id, not by the row's own object.
     */
    suspend fun delete(id: String) = withContext(Dispatchers.IO) { dao.delete(id) }

    /** Played songs whose title or singer holds [keyword]. */
    suspend fun search(keyword: String): List<RingHistoryEntity>? = withContext(Dispatchers.IO) { dao.search(keyword) }
}

object RingHistoryManager {
    suspend fun loadAll() = RingHistoryRepository.getAll()

    suspend fun delete(entity: RingHistoryEntity) = RingHistoryRepository.delete(entity)

    suspend fun delete(id: String) = RingHistoryRepository.delete(id)
}

object RecentlySongManager {
    suspend fun getRecentlySongs() = RingHistoryRepository.getAll()
}
