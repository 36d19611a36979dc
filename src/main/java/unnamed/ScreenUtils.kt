/*
 * Gathers helpers for screen dimensions in pixels, for dp and pixel conversion, and for detaching
 * a view from its parent. Bar heights come from android dimen resources looked up by name. Before
 * the version that DeviceVersion.isAtLeastP checks, a reflection path is used instead. The dp
 * conversions use the system display density, read once when the object initializes.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup

object ScreenUtils {

    private fun getNavigationBarHeight(context: Context): Int {
        // 获取导航栏高度的资源ID
        val resourceId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // Returns -1 rather than 0 when no navigation_bar_height resource exists.
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            -1 // 表示未找到导航栏尺寸
        }
    }

    @JvmStatic
    fun statusBarHeight(context: Context): Int {
        // Stays 0 if the resource lookup finds nothing or the reflection path throws.
        var sbar = 0
        if (DeviceVersion.isAtLeastP()) {
            val resourceId =
                context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                sbar = context.resources.getDimensionPixelSize(resourceId)
            }
        } else {
            try {
                val clazz = Class.forName("com.android.internal.R\$dimen")
                val obj = clazz.getDeclaredConstructor().newInstance()
                val field = clazz.getField("status_bar_height")
                // The reflected field holds a resource id, read via toString and parsed back to an
                // int before resolving its pixel size.
                val temp = Integer.parseInt(field?.get(obj).toString())
                if (temp > 0) {
                    sbar = context.resources.getDimensionPixelSize(temp)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
        return sbar
    }

    private val density: Float = Resources.getSystem().displayMetrics.density
    fun dpToPx(dp: Int): Int {
        // Adding 0.5 before truncating rounds to nearest: at density 2.75, 10 dp gives 27.5 + 0.5
        // = 28 px.
        return ((dp * density) + 0.5f).toInt()
    }

    fun pxToDp(px: Int): Int {
        return ((px / density) + 0.5f).toInt()
    }

    /**
     * 获取屏幕高度
     */
    fun screenHeight(context: Context): Int {
        val displayMetrics = getDisplayMetrics2(context)
        var screenHeight = displayMetrics.heightPixels

        // 检查是否强制禁用全面屏导航，并判断是否有导航栏
        if (DeviceVersion.isAtLeastP() && isFsgNavBarForced(context)) {
            // 获取导航栏高度并调整屏幕高度
            val navigationBarHeight = getNavigationBarHeight(context)
            // Only on P and later with the forced setting on is the navigation bar height added to
            // the reported display height.
            screenHeight += navigationBarHeight
        }
        return screenHeight
    }

    /**
     * 判断是否强制启用/禁用全面屏导航
     */
    fun isFsgNavBarForced(context: Context): Boolean {
        val contentResolver = context.contentResolver
        // A missing setting reads as 0; any nonzero value counts as forced.
        return Settings.Global.getInt(contentResolver, "force_fsg_nav_bar", 0) != 0
    }

    fun screenWidth(context: Context): Int {
        return getDisplayMetrics2(context).widthPixels
    }

    fun getDisplayMetrics2(context: Context): DisplayMetrics {
        return context.resources.displayMetrics
    }

    fun removeFromParent(view: View) {
        val parent = view.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
    }
}
