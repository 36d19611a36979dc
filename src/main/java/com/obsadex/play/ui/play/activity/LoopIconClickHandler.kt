/*
 * On click, sets the given ImageView to the activity's current mode icon and ignores the clicked
 * view.
 */
package com.obsadex.play.ui.play.activity

import android.view.View
import android.widget.ImageView

internal class LoopIconClickHandler(
    private val view: ImageView,
    private val activity: PlayMusicActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        view.setImageResource(activity.getModeIconResource())
    }
}
