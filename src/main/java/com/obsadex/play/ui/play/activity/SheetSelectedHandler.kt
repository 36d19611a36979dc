/*
 * When a sheet is picked in SelectSheetDialog, starts the add-song work in the activity's
 * lifecycleScope, so that work is cancelled once the activity's lifecycle is destroyed.
 */
package com.obsadex.play.ui.play.activity

import androidx.lifecycle.lifecycleScope
import com.obsadex.play.db.table.SheetEntity
import kotlinx.coroutines.launch
import unnamed.SelectSheetDialog

internal class SheetSelectedHandler(
    private val activity: PlayMusicActivity,
    private val dialog: SelectSheetDialog
) : (SheetEntity) -> Unit {
    override fun invoke(entity: SheetEntity) {
        activity.lifecycleScope.launch {
            AddSheetSongLauncher(activity, entity, dialog).execute()
        }
    }
}
