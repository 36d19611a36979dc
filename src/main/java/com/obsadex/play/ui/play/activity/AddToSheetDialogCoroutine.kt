/*
 * Adds the song that is playing now to the sheet picked in a BottomAddToSheetDialog, toasts either
 * success or a duplicate, then dismisses the dialog; LocaleUtil.isAddWording picks the wording of
 * each toast.
 */
package com.obsadex.play.ui.play.activity

import com.obsadex.play.db.table.SheetEntity
import com.obsadex.play.ui.dialog.BottomAddToSheetDialog
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.didichuxing.doraemonkit.util.ToastUtils
import unnamed.LocaleUtil
import unnamed.SheetRepository

internal class AddToSheetDialogCoroutine(
    private val activity: PlayMusicActivity,
    private val entity: SheetEntity,
    private val dialog: BottomAddToSheetDialog
) {
    suspend fun run() {
        // Returns early when nothing is playing, so the dialog stays open and no toast is shown.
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
        // A false result from addSong is reported as the song already being in the sheet.
        if (SheetRepository.addSong(entity.id, bean)) {
            if (LocaleUtil.isAddWording()) {
                ToastUtils.showShort("添加成功")
            } else {
                ToastUtils.showShort("收藏成功")
            }
        } else {
            if (LocaleUtil.isAddWording()) {
                ToastUtils.showShort("重复添加，歌曲已存在")
            } else {
                ToastUtils.showShort("重复收藏，歌曲已存在")
            }
        }
        dialog.dismiss()
    }
}
