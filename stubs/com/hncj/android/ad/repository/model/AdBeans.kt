// Stand-in for the hncj ad SDK's server models (com.hncj.android.ad.repository.model), read by Gson.
package com.hncj.android.ad.repository.model

import com.hncj.android.ad.core.AdSdk
import com.hncj.android.ad.repository.localcache.ReportBehaviorCache
import unnamed.GsonHolder

class SplashBean
class InsertBean
class FeedBean
class VideoBean

/** The ad loop-play config; kept as received. */
class AdLoopPlayBean {
    fun save() = AdSdk.prefs.edit().putString("adLoopPlay", GsonHolder.instance.toJson(this)).apply()
}

/** The ad switch config (V4/V5); kept as received. */
class AdSwitchBean {
    fun save() = AdSdk.prefs.edit().putString("adSwitch", GsonHolder.instance.toJson(this)).apply()
}

/** The blacklist verdict: "1" means blacklisted. */
class BlackIdBean(val isBlack: String?)

/** Reporting rules returned by the launch report. */
class ReportBehaviorBean(
    val lowSplashCpmFilter: Int = 0,
    val activatePlan: Int = 0,
    val cpmComplete: Int = 0,
    val splashCpmValue: Int = 0,
    val videoCpmValue: Int = 0,
    val insertCpmValue: Int = 0,
    val feedCpmValue: Int = 0,
) {
    fun save() {
        ReportBehaviorCache.lowSplashCpmFilter = lowSplashCpmFilter
        ReportBehaviorCache.activatePlan = activatePlan
        ReportBehaviorCache.cpmComplete = cpmComplete
        ReportBehaviorCache.splashCpmValue = splashCpmValue
        ReportBehaviorCache.videoCpmValue = videoCpmValue
        ReportBehaviorCache.insertCpmValue = insertCpmValue
        ReportBehaviorCache.feedCpmValue = feedCpmValue
    }
}
