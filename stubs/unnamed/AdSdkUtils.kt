// Stand-in for the hncj ad SDK's helpers that its reporting layer (AdRepositoryImpl, ReportHelper,
// ResultTransformer) calls: log, Gson, time, device checks.
package unnamed

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import com.google.gson.Gson
import java.io.File

object Logger {
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun log(tag: String, t: Throwable) {
        Log.e(tag, t.message, t)
    }
}

object GsonHolder {
    val instance: Gson = Gson()
}

fun nowMillis(): Long = System.currentTimeMillis()

/** Request flag: "1" or "0". */
fun Boolean.toFlag(): String = if (this) "1" else "0"

/** The position code sent to the ad server. */
val ReportHelper.AdPosition.value: String get() = id

object TimeUtils {
    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    /** True once a day has passed since [time], the start set by a successful activation (0: none). */
    fun isTimeUp(time: Long): Boolean = time > 0 && nowMillis() - time >= DAY_MILLIS
}

object DeviceEnvChecker {
    fun isRooted(): Boolean =
        listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }

    fun isUSBDebugEnabled(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) != 0

    fun isHasValidSimCard(context: Context): Boolean =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.simState ==
            TelephonyManager.SIM_STATE_READY

    fun isUsingVpn(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        return try {
            manager.getNetworkCapabilities(manager.activeNetwork)
                ?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        } catch (e: SecurityException) {
            false
        }
    }

    fun isProxySet(context: Context): Boolean = !System.getProperty("http.proxyHost").isNullOrEmpty()
}

/** Battery charging state; [chargingType] is BatteryManager's plug type (0: not plugged). */
class DeviceBatteryInfo(val isCharging: Boolean, val chargingType: Int) {
    companion object {
        fun getBatteryInfo(context: Context): DeviceBatteryInfo {
            val battery: Intent? = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val status = battery?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            return DeviceBatteryInfo(
                status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL,
                battery?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0
            )
        }
    }
}
