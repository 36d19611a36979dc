package com.obsadex.play.ui.play.activity

import com.obsadex.play.db.table.SheetEntity
import kotlinx.coroutines.withContext
import unnamed.SelectSheetDialog
import unnamed.vz

internal class AddSheetSongLauncher(
    private val activity: PlayMusicActivity,
    private val entity: SheetEntity,
    private val dialog: SelectSheetDialog
) {
    suspend fun execute() {
        // The coroutine body runs on the dispatcher returned by vz.b(), not on the caller's
        // context.
        withContext(vz.b()) {
            AddSheetSongCoroutine(activity, entity, dialog).run()
        }
    }
}
