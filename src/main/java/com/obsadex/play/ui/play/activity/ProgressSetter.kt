/*
 * Writes a progress value into the bound sbProgress seek bar.
 */
package com.obsadex.play.ui.play.activity

internal class ProgressSetter(private val activity: PlayMusicActivity) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        activity.mDataBinding.sbProgress.progress = progress
    }
}
