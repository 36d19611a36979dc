/*
 * Passes a progress value to skipToPosition on the player view model.
 */
package com.obsadex.play.ui.play.activity

internal class PlayerSeekHandler(private val activity: PlayMusicActivity) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        activity.playerViewModel.skipToPosition(progress)
    }
}
