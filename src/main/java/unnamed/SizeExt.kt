package unnamed

import android.content.Context

// dp → px: dpToPx (system density) and DensityUtil.dip2px (a context's density); the other
// names forward to them.

fun dpToPx(dp: Int): Int = ScreenUtils.dpToPx(dp)

fun dp2px(dp: Int): Int = dpToPx(dp)

/**
 * Without this name it would clash with the top-level dp2px(Int), since both compile to the same
 * static method.
 */
@JvmName("intDp2px")
fun Int.dp2px(): Int = dpToPx(this)

val Int.dp: Int
    get() = dpToPx(this)

fun Int.dp(context: Context): Int = DensityUtil.dip2px(this, context)

object Dp {
    fun toPx(dp: Int): Int = dpToPx(dp)
}

object DensityUtil {
    /**
     * Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, so 28, not
     * 27.
     */
    fun dip2px(dp: Int, context: Context): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
