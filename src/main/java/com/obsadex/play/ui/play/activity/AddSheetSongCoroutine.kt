/*
 * Adds the song that is playing now to the sheet picked in a SelectSheetDialog, then shows a toast
 * and closes the dialog; AddSheetSongLauncher runs this work on Dispatchers.IO.
 */
package com.obsadex.play.ui.play.activity

import com.obsadex.play.db.table.SheetEntity
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.didichuxing.doraemonkit.util.ToastUtils
import unnamed.SelectSheetDialog
import unnamed.SheetRepository

internal class AddSheetSongCoroutine(
    private val activity: PlayMusicActivity,
    private val entity: SheetEntity,
    private val dialog: SelectSheetDialog
) {
    suspend fun run() {
        // When nothing is playing, the method returns early, so no toast appears and the dialog
        // stays open.
        val item = activity.playerViewModel.playingMusicItem.value ?: return
        val bean = RingtoneBean(
            item.musicId,
            item.uri,
            item.iconUri,
            item.title,
            item.artist,
            "",
            "",
            item.album,
            false,
            item
        )
        if (SheetRepository.addSong(entity.id, bean)) {
            ToastUtils.showShort("添加歌单成功")
        } else {
            ToastUtils.showShort("重复添加，歌曲已存在")
        }
        dialog.dismiss()
    }
}
