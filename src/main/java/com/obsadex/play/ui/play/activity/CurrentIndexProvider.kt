/*
 * Supplies the current play position, or 0 when it is unset.
 */
package com.obsadex.play.ui.play.activity

internal class CurrentIndexProvider(private val activity: PlayMusicActivity) : () -> Int {
    override fun invoke(): Int = activity.playerViewModel.playPosition.value ?: 0
}
