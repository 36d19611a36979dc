package unnamed

import com.obsadex.play.db.AppDatabase
import com.obsadex.play.db.table.RingHistoryEntity
import com.obsadex.play.db.table.SheetEntity
import com.obsadex.play.db.table.SheetMusicEntity
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The user's sheets ("歌单"): unique names, at most [MAX_SHEETS], each song at most once in a sheet. */
object SheetRepository {
    /**
     * Passed to the dao with every create, so the limit is checked where the sheet is made.
     */
    const val MAX_SHEETS = 15
    private val dao get() = AppDatabase.get().sheetDao()

    /** Oldest first. */
    suspend fun getSheets(): List<SheetEntity> = withContext(Dispatchers.IO) { dao.getSheets() }

    /** Calls back -2 when the name exists, -1 when the limit is reached, else the new sheet's id. */
    suspend fun createSheet(name: String, callback: (Int) -> Unit) =
        callback(withContext(Dispatchers.IO) { dao.create(name, MAX_SHEETS) })

    /** Stores the sheet's new name; calls back -2 when another sheet has it, else 0. */
    suspend fun updateSheet(entity: SheetEntity, callback: (Int) -> Unit) =
        callback(withContext(Dispatchers.IO) { dao.rename(entity) })

    /** Removes the sheet with its songs. */
    suspend fun deleteSheet(entity: SheetEntity) = withContext(Dispatchers.IO) { dao.deleteWithSongs(entity) }

    suspend fun getSheetMusicList(sheetId: Int): List<SheetMusicEntity> = withContext(Dispatchers.IO) { dao.getSongs(sheetId) }

    /**
     * Removes the song from its own sheet only.
     */
    suspend fun deleteSheetMusic(entity: SheetMusicEntity) = withContext(Dispatchers.IO) { dao.removeSong(entity) }

    /** False when the song is in the sheet already. */
    suspend fun addSong(sheetId: Int, bean: RingtoneBean): Boolean = withContext(Dispatchers.IO) {
        // Sheet id and song id together decide whether the song is already there.
        dao.addSong(
            SheetMusicEntity(
                sheetId, bean.id, bean.musicName, bean.singer, bean.iconUrl, bean.url, bean.desc,
                bean.duration, bean.playCount
            )
        )
    }

    suspend fun addRingtone(sheetId: Int, bean: RingtoneBean) = addSong(sheetId, bean)

    /** The sheet's songs whose name or singer holds [keyword], as history rows. */
    suspend fun search(sheetId: Int, keyword: String): List<RingHistoryEntity> = withContext(Dispatchers.IO) {
        dao.search(sheetId, keyword).map {
            // Fields map in order: music id, name, singer, desc, url, icon, duration, play count.
            RingHistoryEntity(
                it.musicId, it.musicName, it.musicSinger, it.musicDesc, it.musicUrl, it.musicIconUrl,
                it.duration.toIntOrNull() ?: 0, it.playCount.toIntOrNull() ?: 0
            )
        }
    }
}

object SheetManager {
    suspend fun getSheetList() = SheetRepository.getSheets()

    suspend fun createSheet(name: String, callback: (Int) -> Unit) = SheetRepository.createSheet(name, callback)
}

object TypeSongRepository {
    suspend fun search(sheetId: Int, keyword: String) = SheetRepository.search(sheetId, keyword)
}
