package unnamed

import android.os.SystemClock
import android.view.View

/** A tap that comes sooner than this after the last one taken is dropped. */
const val CLICK_INTERVAL = 500L

/** Sets a click listener that takes a tap only when [CLICK_INTERVAL] has passed since the last one taken. */
fun <T : View> T.clickWithTrigger(block: (T) -> Unit) {
    // Starting at -500 lets the first tap through even when elapsedRealtime is near 0. Example:
    // now = 200 gives 700 ≥ 500.
    var last = -CLICK_INTERVAL
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // A dropped tap does not move `last`. Taps at 0, 400 and 600 ms: 400 is dropped and 600 is
        // taken. elapsedRealtime ignores wall-clock changes.
        if (now - last >= CLICK_INTERVAL) {
            last = now
            block(this)
        }
    }
}

/**
 * All the names below use this same rule. Each call keeps its own `last`, so the interval applies
 * per listener.
 */
fun <T : View> T.click(block: (T) -> Unit) = clickWithTrigger(block)

fun <T : View> T.onceClick(block: (T) -> Unit) = clickWithTrigger(block)

fun View.clickWithDebounce(block: (View) -> Unit) = clickWithTrigger(block)

fun View.clickWithDelay(block: (View) -> Unit) = clickWithTrigger(block)

fun View.onClick(block: (View) -> Unit) = clickWithTrigger(block)

fun View.onDebouncedClick(block: (View) -> Unit) = clickWithTrigger(block)

fun View.onSingleClick(block: (View) -> Unit) = clickWithTrigger(block)

fun View.setOnClick(block: (View) -> Unit) = clickWithTrigger(block)

fun View.setOnSingleClickListener(block: (View) -> Unit) = clickWithTrigger(block)

fun View.throttleClick(block: (View) -> Unit) = clickWithTrigger(block)

fun setDebouncedClickListener(view: View, block: (View) -> Unit) = view.clickWithTrigger(block)

object ViewClickUtil {
    fun setOnDebouncedClick(view: View, block: (View) -> Unit) = view.clickWithTrigger(block)
}
