package com.obsadex.play.ui.play.activity

import com.obsadex.play.db.table.SheetEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.SelectSheetDialog

internal class AddSheetSongLauncher(
    private val activity: PlayMusicActivity,
    private val entity: SheetEntity,
    private val dialog: SelectSheetDialog
) {
    suspend fun execute() {
        // The coroutine body runs on Dispatchers.IO, not on the caller's
        // context.
        withContext(Dispatchers.IO) {
            AddSheetSongCoroutine(activity, entity, dialog).run()
        }
    }
}
