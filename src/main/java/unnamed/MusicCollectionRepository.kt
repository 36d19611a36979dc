package unnamed

import com.obsadex.play.db.AppDatabase
import com.obsadex.play.db.table.MusicCollectionEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import snow.player.audio.MusicItem

/** The liked songs ("收藏"), keyed by music id, newest first. */
object MusicCollectionRepository {
    /**
     * Looked up again on each use rather than kept.
     */
    private val dao get() = AppDatabase.get().collectionDao()

    /**
     * Every call runs on Dispatchers.IO, so callers may call from the main thread.
     */
    suspend fun getById(id: String): MusicCollectionEntity? = withContext(Dispatchers.IO) { dao.getById(id) }

    suspend fun queryById(id: String) = getById(id)

    suspend fun findByMusicId(id: String) = getById(id)

    /** Non-null when the song is liked. */
    suspend fun isCollected(id: String) = getById(id)

    suspend fun getAll(): List<MusicCollectionEntity>? = withContext(Dispatchers.IO) { dao.getAll() }

    /** Adds the song, or refreshes it when it is liked already. */
    suspend fun insert(entity: MusicCollectionEntity) = withContext(Dispatchers.IO) { dao.insert(entity) }

    /**
     * Deletes by music id, the same key that getById reads.
     */
    suspend fun delete(id: String) = withContext(Dispatchers.IO) { dao.delete(id) }

    /** The number of rows removed. */
    suspend fun delete(entity: MusicCollectionEntity): Int = withContext(Dispatchers.IO) { dao.delete(entity) }

    suspend fun addCollection(item: MusicItem) = insert(
        MusicCollectionEntity(
            id = item.musicId, musicName = item.title, singer = item.artist, desc = item.album,
            url = item.uri, iconUrl = item.iconUri, duration = item.duration, playCount = item.playCount
        )
    )

    suspend fun removeCollection(musicId: String) = delete(musicId)

    /** Liked songs whose name or singer holds [keyword]. */
    suspend fun search(keyword: String): List<MusicCollectionEntity>? = withContext(Dispatchers.IO) { dao.search(keyword) }
}

object LikeRepository {
    suspend fun findLike(id: String) = MusicCollectionRepository.findByMusicId(id)
}

object LoveSongManager {
    suspend fun getLoveSongs() = MusicCollectionRepository.getAll()
}

object CollectionRepository {
    suspend fun search(keyword: String) = MusicCollectionRepository.search(keyword)
}
