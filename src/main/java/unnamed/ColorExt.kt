/*
 * Every helper here except the resource overload of colorOf ends in Color.parseColor, so a
 * malformed string throws IllegalArgumentException.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

// Colours: hexToColor parses "#RRGGBB" / "#AARRGGBB"; the other names forward to it.

fun hexToColor(hex: String): Int = Color.parseColor(hex)

fun getColor(hex: String): Int = hexToColor(hex)

fun String.toColor(): Int = hexToColor(this)

fun String.parseColor(): Int = hexToColor(this)

fun Context.colorOf(hex: String): Int = hexToColor(hex)

/**
 * This Int overload resolves a colour resource id, not a packed colour value.
 */
fun Context.colorOf(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

object ColorParser {
    fun parseColor(hex: String): Int = hexToColor(hex)
}

object ColorUtil {
    fun parseColor(hex: String): Int = hexToColor(hex)
}
