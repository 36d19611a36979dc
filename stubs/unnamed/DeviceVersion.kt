// Stand-in for the base library's Android-version check that ScreenUtils calls.
package unnamed

import android.os.Build

object DeviceVersion {
    fun isAtLeastP(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
}
