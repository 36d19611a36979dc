// Stand-in for the hncj ad SDK's local caches (com.hncj.android.ad.repository.localcache): each
// value is kept in the SDK's SharedPreferences under its property name.
package com.hncj.android.ad.repository.localcache

import com.hncj.android.ad.core.AdSdk
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class Stored<T>(private val default: T) : ReadWriteProperty<Any, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): T =
        (AdSdk.prefs.all[property.name] ?: default) as T

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        val editor = AdSdk.prefs.edit()
        when (value) {
            is Int -> editor.putInt(property.name, value)
            is Long -> editor.putLong(property.name, value)
            is Boolean -> editor.putBoolean(property.name, value)
            else -> editor.putString(property.name, value?.toString())
        }
        editor.apply()
    }
}

/** Ad configuration from the ad server: business id and blacklist state. */
object AdConfigCache {
    var businessId: String by Stored("")
    var blackType: String? by Stored(null)

    @get:JvmName("getIsBlack")
    var isBlack: Boolean by Stored(false)

    fun isBlack(): Boolean = isBlack
}

/** Reporting state of this device. */
object AdLocalCache {
    /** The device's advertising id; none can be had here. */
    var oaid: String by Stored("")
    var totalCpm: Int by Stored(0)
    var reActiveReported: Boolean by Stored(false)
    var activeReported: Boolean by Stored(false)
    var reActiveReportTime: Long by Stored(0L)
    var accessCpmReported: Boolean by Stored(false)
    var sysInfoReported: Boolean by Stored(false)
    var currentTotalAdCount: Int by Stored(0)
    var currentAdValueCount: Int by Stored(0)
}

/** Reporting rules from the launch report (ReportBehaviorBean.save). */
object ReportBehaviorCache {
    var lowSplashCpmFilter: Int by Stored(0)
    var activatePlan: Int by Stored(0)
    var cpmComplete: Int by Stored(0)
    var splashCpmValue: Int by Stored(0)
    var videoCpmValue: Int by Stored(0)
    var insertCpmValue: Int by Stored(0)
    var feedCpmValue: Int by Stored(0)

    /** Activation is reported once per device. */
    fun canReportActive(): Boolean = !AdLocalCache.activeReported

    fun dump(): String =
        "lowSplashCpmFilter=$lowSplashCpmFilter, activatePlan=$activatePlan, cpmComplete=$cpmComplete, " +
            "splash=$splashCpmValue, video=$videoCpmValue, insert=$insertCpmValue, feed=$feedCpmValue"
}
