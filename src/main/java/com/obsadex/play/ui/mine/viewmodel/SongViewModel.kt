/*
 * Exposes cold flows that read the sheet list and the counts of loved, recent and often-played
 * songs from singleton managers on the IO dispatcher. A callback-based flow creates a sheet and
 * reports whether it succeeded. Each manager call runs only when its flow is collected, and
 * nothing is cached between calls.
 */
package com.obsadex.play.ui.mine.viewmodel

import com.obsadex.play.db.table.SheetEntity
import com.obsadex.play.repository.ApiRepository
import com.jallenia.base.base.BaseViewModel
import com.didichuxing.doraemonkit.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import unnamed.LoveSongManager
import unnamed.OftenSongManager
import unnamed.RecentlySongManager
import unnamed.SheetManager

class SongViewModel : BaseViewModel<ApiRepository>() {

    fun loadSheetData(): Flow<List<SheetEntity>?> {
        return flow {
            val sheetEntityList = SheetManager.getSheetList()
            emit(sheetEntityList)
        }.flowOn(Dispatchers.IO)
    }

    fun loadLoveData(): Flow<Int?> {
        return flow {
            val songs = LoveSongManager.getLoveSongs()
            // A null or empty list both become 0, so this flow never emits null despite its
            // nullable type.
            emit(if (songs.isNullOrEmpty()) 0 else songs.size)
        }.flowOn(Dispatchers.IO)
    }

    fun loadRecentlyData(): Flow<Int?> {
        return flow {
            val songs = RecentlySongManager.getRecentlySongs()
            emit(if (songs.isNullOrEmpty()) 0 else songs.size)
        }.flowOn(Dispatchers.IO)
    }

    fun loadOftenData(): Flow<Int?> {
        return flow {
            val songs = OftenSongManager.getOftenSongs()
            emit(if (songs.isNullOrEmpty()) 0 else songs.size)
        }.flowOn(Dispatchers.IO)
    }

    fun createSheet(name: String): Flow<Boolean?> {
        // callbackFlow turns the manager's callback into a single emitted Boolean.
        return callbackFlow {
            // Result code: -2 means the name already exists, -1 means the sheet limit is reached
            SheetManager.createSheet(name) {
                // Any code other than -2 or -1, for example 0, counts as success.
                when (it) {
                    -2 -> {
                        ToastUtils.showShort("歌单名称已存在")
                        trySend(false)
                    }

                    -1 -> {
                        ToastUtils.showShort("最多创建${15}个歌单")
                        trySend(false)
                    }

                    else -> {
                        trySend(true)
                    }
                }
            }
            // awaitClose keeps the flow open until the collector cancels, because callbackFlow
            // fails if its block returns without it.
            awaitClose { }
        }.flowOn(Dispatchers.IO)
    }

}
