package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obsadex.play.db.AppDatabase
import com.obsadex.play.db.table.OftenEntity
import com.obsadex.play.db.table.RingHistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import snow.player.audio.MusicItem

/** The often-played songs ("常听"): every play counts, the most played first. */
object OftenRepository {
    private val dao get() = AppDatabase.get().oftenDao()
    /**
     * Empty until loadOftens runs once.
     */
    private val oftens = MutableLiveData<List<OftenEntity>>()

    /** Filled by [loadOftens]. */
    fun oftenLiveData(): LiveData<List<OftenEntity>> = oftens

    /**
     * postValue works from any thread; when several values are posted before delivery, observers
     * get only the last.
     */
    suspend fun loadOftens() = getAll().also { oftens.postValue(it) }

    suspend fun getAll(): List<OftenEntity> = withContext(Dispatchers.IO) { dao.getAll() }

    suspend fun delete(entity: OftenEntity) = withContext(Dispatchers.IO) { dao.delete(entity) }

    /** Counts one play of [item]. */
    suspend fun countPlay(item: MusicItem) = withContext(Dispatchers.IO) {
        dao.countPlay(OftenEntity(item.musicId, item.title, item.artist, item.album, item.uri, item.iconUri, item.duration, item.playCount))
    }

    /** Often-played songs whose name or singer holds [keyword], as history rows. */
    suspend fun search(keyword: String): List<RingHistoryEntity> = withContext(Dispatchers.IO) {
        // Turned into history rows so the search screen shows one row type for every source; the
        // fields keep their order.
        dao.search(keyword).map { RingHistoryEntity(it.id, it.musicName, it.singer, it.desc, it.url, it.iconUrl, it.duration, it.playCount) }
    }
}

object OftenSongManager {
    suspend fun getOftenSongs() = OftenRepository.getAll()
}

object FrequentSongRepository {
    suspend fun search(keyword: String) = OftenRepository.search(keyword)
}

/** Records each played item for the often-played list. */
object MusicItemRepository {
    /**
     * Each call counts one play, so calling this and MusicHistoryRepository.insert for the same
     * play counts it twice.
     */
    suspend fun insert(musicItem: MusicItem) = OftenRepository.countPlay(musicItem)
}

object MusicHistoryRepository {
    suspend fun insert(item: MusicItem) = OftenRepository.countPlay(item)
}
