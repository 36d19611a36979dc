/*
 * Downloads a player item's audio into app storage on the IO dispatcher and reports start, success
 * or failure with toasts.
 */
package com.obsadex.play.util

import android.os.Environment
import androidx.lifecycle.lifecycleScope
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.util.LogUtil
import com.jallenia.base.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import snow.player.audio.MusicItem
import java.io.File
import java.net.URL

object ViewUtils {

    /**
     * Saves [item]'s file from its URL into the app's music folder, named after its title and
     * artist, and tells the user when it is done.
     */
    fun downloadMusic(activity: AdBaseActivity<*, *>, item: MusicItem) {
        ToastUtil.showShort("开始下载")
        activity.lifecycleScope.launch {
            val file = withContext(Dispatchers.IO) {
                try {
                    // Falls back to internal storage when external files are unavailable; mkdirs
                    // has no effect if the folder already exists.
                    val dir = activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC) ?: File(activity.filesDir, "music")
                    dir.mkdirs()
                    // The query is dropped, then the text after the last dot of the last path
                    // segment is kept, or mp3 if there is none. For example, .../a/song.m4a?x=1
                    // gives m4a and .../a/song gives mp3.
                    val extension = item.uri.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "mp3")
                    // Slashes in the title or artist become underscores, so the file name stays a
                    // single path segment.
                    val file = File(dir, "${item.title}-${item.artist}.$extension".replace('/', '_'))
                    URL(item.uri).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                    file
                } catch (e: Exception) {
                    LogUtil.d("ViewUtils", "download failed: $e")
                    null
                }
            }
            // Runs after withContext returns, back on the dispatcher where launch started.
            ToastUtil.showShort(if (file != null) "下载完成，已保存到${file.parent}" else "下载失败")
        }
    }
}
