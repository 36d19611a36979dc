/*
 * Sends ad-tracking reports to a server through ReportApiProvider. Each call launches a coroutine
 * on one process-wide scope and only logs the resulting ReportResult. Shared counters live in
 * AdLocalCache and ReportBehaviorCache: loaded-ad events bump fill counts before reporting, and
 * CPM reports add to a running total. Ad fills, a successful launch report and plan-2 CPM reports
 * can all lead to the activation report. A successful launch report is also the only path into the
 * next-day retention report. Public calls return at once, and nothing is retried.
 */
package unnamed

import androidx.annotation.RestrictTo
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.hncj.android.ad.repository.localcache.AdConfigCache
import com.hncj.android.ad.repository.localcache.AdLocalCache
import com.hncj.android.ad.repository.localcache.ReportBehaviorCache
import kotlinx.coroutines.launch

@RestrictTo(value = [RestrictTo.Scope.LIBRARY]) // 上报
object ReportHelper {

    /**
     * Resolved on first use by any report method, so every launch below shares this
     * process-lifetime scope. Its coroutines use the main dispatcher and are not tied to any
     * single screen.
     */
    private val lifecycleScope: LifecycleCoroutineScope by lazy {
        ProcessLifecycleOwner.get().lifecycleScope
    }

    // 广告事件
    enum class AdEventType(val code: Int, val description: String) {
        /**
         * Only AdLoaded changes local counters, and it does so in reportAdEvent before the event
         * is uploaded.
         */
        AdLoaded(1, "填充"),
        AdShowed(2, "曝光"),
        AdError(-1, "无填充")
    }

    // 广告位
    enum class AdPosition(val id: String, val positionName: String) {
        /**
         * ReSplash and Full fall to the else branch in updateAdCounts. Their fills raise the total
         * count but never the value count.
         */
        ReSplash("-1", "reSplash"),
        Splash("1", "splash"),
        RewardVideo("2", "reward"),
        Interstitial("3", "insert"),
        Feed("4", "feed"),
        Full("5", "full"),
    }

    /**
     * 上报广告事件，填充事件时先更新填充累计次数
     */
    fun reportAdEvent(
        requestId: String,
        eventType: AdEventType,
        platformId: String = "-1",
        adPosition: AdPosition,
        cpm: Int = 0,
        errorCode: String = "0"
    ) {
        // Counters change synchronously on the caller's thread before the coroutine starts. A fill
        // is therefore counted, and activation checked, even if the upload below fails.
        if (eventType == AdEventType.AdLoaded) {
            updateAdCounts(adPosition, cpm)
        }
        // The request runs asynchronously, so the caller cannot observe success or failure, which
        // is only logged.
        lifecycleScope.launch {
            Logger.info(
                "CJAdSdk.AdReport",
                "广告事件[${eventType.description}]上报开始，参数：\n requestId: $requestId, platform $platformId, adPosition ${adPosition.positionName}, cpm $cpm , errorCode $errorCode"
            )
            when (val result =
                ReportApiProvider.get().reportAdEvent(requestId, eventType, platformId, adPosition, cpm, errorCode)) {
                is ReportResult.Success -> {
                    Logger.info(
                        "CJAdSdk.AdReport",
                        "广告事件[${eventType.description}]上报成功！参数： \n requestId: $requestId, platform $platformId, adPosition ${adPosition.positionName}, cpm $cpm , errorCode $errorCode"
                    )
                }
                is ReportResult.Failure -> {
                    Logger.error(
                        "CJAdSdk.AdReport",
                        "广告事件[${eventType.description}]上报失败。 code:${result.error.code}, message ${result.error.message}"
                    )
                }
            }
        }
    }

    // 启动上报
    fun reportAppLaunch(oaid: String) {
        lifecycleScope.launch {
            when (val result = ReportApiProvider.get().reportAppLaunch(oaid)) {
                is ReportResult.Success -> {
                    Logger.info(
                        "CJAdSdk.AdReport",
                        "启动上报，成功获取上报参数:\n ${ReportBehaviorCache.dump()}"
                    )
                    // Activation is sent from launch only when lowSplashCpmFilter is 0. Otherwise
                    // it is left to updateAdCounts or the delayed plan in reportCpm.
                    if (ReportBehaviorCache.lowSplashCpmFilter == 0) {
                        reportActive()
                    }
                    // Runs after every successful launch report, whatever the filter value.
                    // reportReactive itself decides whether retention is due.
                    reportReactive()
                }
                is ReportResult.Failure -> {
                    Logger.error(
                        "CJAdSdk.AdReport",
                        "启动上报失败。 code:${result.error.code}, message ${result.error.message}"
                    )
                }
            }
        }
    }

    // 激活上报
    private fun reportActive() {
        // Every path into activation passes this check: launch, each ad fill, and each successful
        // CPM report under plan 2. Whether a repeat activation is sent depends on it.
        if (!ReportBehaviorCache.canReportActive()) return
        Logger.info("CJAdSdk.AdReport", "激活上报开始...")
        // A new coroutine is launched even when called from inside reportCpm's coroutine, so that
        // coroutine does not wait for activation.
        lifecycleScope.launch {
            when (val result = ReportApiProvider.get().reportActive()) {
                is ReportResult.Success -> {
                    Logger.info(
                        "CJAdSdk.AdReport",
                        "激活上报成功。"
                    )
                }
                is ReportResult.Failure -> {
                    Logger.error(
                        "CJAdSdk.AdReport",
                        "激活上报失败。 code:${result.error.code}, message ${result.error.message}"
                    )
                }
            }
        }
    }

    // CPM上报
    fun reportCpm(adPlatformId: String, adPosition: AdPosition, cpm: Int) {
        lifecycleScope.launch {
            // The total grows before the upload. A CPM value whose report fails still counts
            // toward cpmComplete for later reports.
            AdLocalCache.totalCpm += cpm
            Logger.info(
                "CJAdSdk.AdReport",
                "CPM 开始上报。 参数: platform $adPlatformId, adPositionName ${adPosition.positionName}, cpm $cpm , totalCpm ${AdLocalCache.totalCpm}"
            )
            when (val result = ReportApiProvider.get().reportCpm(adPlatformId, cpm, adPosition)) {
                is ReportResult.Success -> {
                    Logger.info(
                        "CJAdSdk.AdReport",
                        "CPM上报成功！ 参数: platform $adPlatformId, adPositionName ${adPosition.positionName}, cpm $cpm , totalCpm ${AdLocalCache.totalCpm}"
                    )
                    // 2: 延迟激活方案
                    if (ReportBehaviorCache.activatePlan ==
                        2
                    ) {
                        Logger.info("CJAdSdk.AdReport", "延迟激活方案触发，开始延迟激活。")
                        reportActive()
                    }

                    // Suppose cpmComplete is 100 and totalCpm is already 80. A 30 CPM report
                    // brings the total to 110, and once it succeeds accessCpm is reported. A
                    // cpmComplete of 0 or less disables this. accessCpmReported is only read here.
                    if (!AdLocalCache.accessCpmReported &&
                        ReportBehaviorCache.cpmComplete > 0 &&
                        AdLocalCache.totalCpm >= ReportBehaviorCache.cpmComplete
                    ) {
                        reportCpmAccess()
                    }
                }
                is ReportResult.Failure -> {
                    Logger.error(
                        "CJAdSdk.AdReport",
                        "CPM上报失败。 code:${result.error.code}, message ${result.error.message}"
                    )
                }
            }
        }
    }

    // 关键行为：CPM累计达到cpmComplete
    private fun reportCpmAccess() {
        // A failure is only logged. Whether a later CPM report tries again depends on
        // accessCpmReported, which is checked only in reportCpm.
        lifecycleScope.launch {
            Logger.info("CJAdSdk.AdReport", "关键行为[accessCpm]触发，开始关键行为上报。")
            when (val result = ReportApiProvider.get().reportAccessCpm()) {
                is ReportResult.Success -> {
                    Logger.info(
                        "CJAdSdk.AdReport",
                        "关键行为[accessCpm] 上报成功。"
                    )
                }
                is ReportResult.Failure -> {
                    Logger.error(
                        "CJAdSdk.AdReport",
                        "关键行为[accessCpm]上报失败。 code:${result.error.code}, message ${result.error.message}"
                    )
                }
            }
        }
    }

    // 次留上报
    private fun reportReactive() {
        // Two silent gates come before any request: the already-reported flag, then
        // TimeUtils.isTimeUp on the stored reActiveReportTime. Neither gate writes a log when it
        // returns.
        if (AdLocalCache.reActiveReported) return
        if (!TimeUtils.isTimeUp(
                AdLocalCache.reActiveReportTime
            )
        ) {
            return
        }
        Logger.info("CJAdSdk.AdReport", "次留上报开始...")
        lifecycleScope.launch {
            when (val result = ReportApiProvider.get().reportReactive()) {
                is ReportResult.Success -> {
                    Logger.info("CJAdSdk.AdReport", "次留上报成功。")
                }
                is ReportResult.Failure -> {
                    Logger.error(
                        "CJAdSdk.AdReport",
                        "次留上报失败。 code:${result.error.code}, message ${result.error.message}"
                    )
                }
            }
        }
    }

    /**
     * Returns without logging once sysInfoReported is set. The flag is not written in this method.
     */
    fun reportSysInfo() {
        if (AdLocalCache.sysInfoReported) return

        Logger.info("CJAdSdk.AdReport", "开始上报设备信息。}")
        lifecycleScope.launch {
            when (val result = ReportApiProvider.get().reportSysInfo()) {
                is ReportResult.Success -> {
                    Logger.info("CJAdSdk.AdReport", "设备信息上报成功。}")
                }
                is ReportResult.Failure -> {
                    Logger.error(
                        "CJAdSdk.AdReport",
                        "设备信息上报失败。 code:${result.error.code}, message ${result.error.message}"
                    )
                }
            }
        }
    }

    // CPM字符串转整数，空值为0
    fun parseCpm(cpm: String?): Int {
        // For example, "12.7" becomes 12 and "-3.9" becomes -3, because toInt truncates toward
        // zero. Null or empty gives 0, and non-numeric text throws NumberFormatException from
        // toFloat.
        return if (!cpm.isNullOrEmpty()) {
            (cpm.toFloat()).toInt()
        } else 0
    }

    /**
     * 更新广告填充累计次数&达到配置CPM的填充次数
     */
    private fun updateAdCounts(
        adPosition: AdPosition,
        cpm: Int
    ) {
        // Counts every fill of any position, including ReSplash and Full.
        AdLocalCache.currentTotalAdCount++

        when (adPosition) {
            AdPosition.Splash -> {
                // The check "in 1..cpm" needs the threshold to be at least 1 and at most this cpm.
                // With splashCpmValue 50, a cpm of 60 counts and a cpm of 40 does not. A threshold
                // of 0 turns off value counting for that position.
                if (ReportBehaviorCache.splashCpmValue in 1..cpm) {
                    AdLocalCache.currentAdValueCount++
                }
            }
            AdPosition.RewardVideo -> {
                if (ReportBehaviorCache.videoCpmValue in 1..cpm) {
                    AdLocalCache.currentAdValueCount++
                }
            }
            AdPosition.Interstitial -> {
                if (ReportBehaviorCache.insertCpmValue in 1..cpm) {
                    AdLocalCache.currentAdValueCount++
                }
            }
            AdPosition.Feed -> {
                if (ReportBehaviorCache.feedCpmValue in 1..cpm) {
                    AdLocalCache.currentAdValueCount++
                }
            }
            else -> {}
        }
        // Runs after both counters change, so any use of them inside canReportActive already
        // includes this fill.
        reportActive()
    }

    /**
     * The result is only logged. On success, the isBlack value shown is read from AdConfigCache
     * after the update call returns.
     */
    fun updateBlackId() {
        Logger.info("CJAdSdk.Init", "开始从服务端更新名单， oaid ${AdLocalCache.oaid}")
        lifecycleScope.launch {
            when (val result = ReportApiProvider.get().updateBlackList()) {
                is ReportResult.Success -> {
                    Logger.info("CJAdSdk.Init", "更新黑名单成功， isBlack ${AdConfigCache.isBlack()}")
                }
                is ReportResult.Failure -> {
                    Logger.error(
                        "CJAdSdk.Init",
                        "更新黑名单失败。 code:${result.error.code}, message ${result.error.message}"
                    )
                }
            }
        }
    }

}
