/*
 * Looks up whether the song is liked, then updates the like button on the main thread; a non-null
 * findLike result counts as liked.
 */
package com.obsadex.play.ui.play.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import snow.player.audio.MusicItem
import unnamed.LikeRepository

internal class LikeStatusLoader(
    private val item: MusicItem,
    private val activity: PlayMusicActivity
) {
    suspend fun load() {
        val id = item.musicId
        val liked = LikeRepository.findLike(id) != null
        withContext(Dispatchers.Main) {
            LikeStateUpdater(activity, liked).update()
        }
    }
}
