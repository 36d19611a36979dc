package unnamed

import android.view.View
import com.whct.music.R

// Visibility: visible / gone / invisible are the helpers; the other names forward to them.

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Hidden, but the view keeps its place in the layout.
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * False for both INVISIBLE and GONE; the parents' visibility is not looked at.
 */
fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.show() = visible()

fun View.hide() = gone()

fun View.makeVisible() = visible()

fun View.makeGone() = gone()

/**
 * False uses GONE, so the view gives up its space rather than leaving a blank.
 */
fun View.showIf(condition: Boolean) = if (condition) visible() else gone()

/** The selected tab's indicator. */
fun View.showIndicator() = showIf(true)

fun View.hideIndicator() = showIf(false)

object ViewExt {
    fun show(view: View) = view.visible()

    fun hide(view: View) = view.gone()
}

/** Shows and hides the search box's clear icon. */
object KeyboardUtils {
    fun show(view: View) = view.visible()

    fun hide(view: View) = view.gone()
}

/** The bottom bar's "now playing" indicator: shown while playing, hidden otherwise. */
object PlayingIndicator {
    fun onPlaying(view: View) = view.visible()

    fun onStopped(view: View) = view.gone()
}

object ViewUtil {
    fun removeFromParent(view: View) = ScreenUtils.removeFromParent(view)
}
/** A teenage-password box that is not the next one to fill. */
fun setBoxNormal(box: View) = box.setBackgroundResource(R.drawable.bg_teenage_password_shape_normal)

/** The teenage-password box that takes the next digit. */
fun setBoxSelected(box: View) = box.setBackgroundResource(R.drawable.bg_teenage_password_shape_selected)
