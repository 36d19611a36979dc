/*
 * Returns the activity's mode icon anew on every invoke, without caching.
 */
package com.obsadex.play.ui.play.activity

/** 获取图标资源 id */
internal class PlayModeProvider(private val activity: PlayMusicActivity) : () -> Int {
    override fun invoke(): Int = activity.getModeIconResource()
}
