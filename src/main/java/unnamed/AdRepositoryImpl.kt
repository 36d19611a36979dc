/*
 * Implements ReportApi by turning each call into a request on one Retrofit-built ApiService, built
 * from a fresh parameter map and run through ApiRequester, either as a suspend apiCall or as a
 * flowResult. The random ad loads and the loop-config load send empty maps, while the other maps
 * mix arguments with values read from AdLocalCache, AdConfigCache and device checks on
 * AdSdk.context. Several calls also pass a second block that writes the response or a flag back
 * into the caches, so later requests depend on earlier ones, such as sysInfoReported shrinking the
 * next sys-info map.
 */
package unnamed

import androidx.annotation.RestrictTo
import com.hncj.android.ad.core.AdSdk
import com.hncj.android.ad.repository.localcache.AdConfigCache
import com.hncj.android.ad.repository.localcache.AdLocalCache
import com.hncj.android.ad.repository.model.AdLoopPlayBean
import com.hncj.android.ad.repository.model.FeedBean
import com.hncj.android.ad.repository.model.InsertBean
import com.hncj.android.ad.repository.model.ReportBehaviorBean
import com.hncj.android.ad.repository.model.SplashBean
import com.hncj.android.ad.repository.model.VideoBean
import com.hncj.android.sysinfo.CpuDataNativeProvider

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class AdRepositoryImpl : ReportApi {

    /**
     * Every request goes through here, so the service is created on first use rather than when the
     * repository is constructed.
     */
    private fun getApiService(): ApiService {
        return apiLazy
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first requests still share one
     * ApiService instance.
     */
    private val apiLazy by lazy {
        NetworkManager.retrofit().create(ApiService::class.java)
    }

    /**
     * [arraySplash]
     */
    override suspend fun loadRandomSplash(): ReportResult<SplashBean> {
        return ApiRequester.apiCall({
            // The splash, insert, feed and video loads each send an empty map, so these requests
            // carry no client parameters.
            val map = hashMapOf<String, String>()
            getApiService().arraySplash(map)
        })
    }

    /**
     * [arrayInsert]
     */
    override suspend fun loadRandomInsert(): ReportResult<InsertBean> {
        return ApiRequester.apiCall({
            val map = hashMapOf<String, String>()
            getApiService().arrayInsert(map)
        })
    }

    /**
     * [arrayFeed]
     */
    override suspend fun loadRandomFeed(): ReportResult<FeedBean> {
        return ApiRequester.apiCall({
            val map = hashMapOf<String, String>()
            getApiService().arrayFeed(map)
        })
    }

    /**
     * [arrayVideo]
     */
    override suspend fun loadRandomVideo(): ReportResult<VideoBean> {
        return ApiRequester.apiCall({
            val map = hashMapOf<String, String>()
            getApiService().arrayVideo(map)
        })
    }

    /**
     * [updateLoopConfig]
     */
    override suspend fun loadAdLoopConfig(): ReportResult<AdLoopPlayBean> {
        return ApiRequester.apiCall({
            val map = hashMapOf<String, String>()
            getApiService().updateLoopConfig(map)
        }, {
            // The loop-play config from the response persists itself through save() in this second
            // block.
            it.data.save()
        })
    }

    /**
     * [updateAMAdSwitchBeanV5]
     */
    override fun loadAdSwitchV5(oaid: String) = ApiRequester.flowResult({
        // Takes the caller's oaid, unlike loadAdSwitchV4, which reads AdLocalCache.oaid; one
        // battery read feeds both isCharging and chargingType.
        val map = buildMap<String, Any?> {
            put("oaid", oaid)
            put("businessId", AdConfigCache.businessId)
            put("cpuName", CpuDataNativeProvider.cpuName)
            put("isRooted", DeviceEnvChecker.isRooted().toFlag())
            val batteryInfo = DeviceBatteryInfo.getBatteryInfo(AdSdk.context)
            put("isCharging", batteryInfo.isCharging.toFlag())
            put("chargingType", batteryInfo.chargingType.toString())
            put("adbEnabled", DeviceEnvChecker.isUSBDebugEnabled(AdSdk.context).toFlag())
            put("hasSimCard", DeviceEnvChecker.isHasValidSimCard(AdSdk.context).toFlag())
            put("hasVpn", DeviceEnvChecker.isUsingVpn(AdSdk.context).toFlag())
            put("hasProxy", DeviceEnvChecker.isProxySet(AdSdk.context).toFlag())
        }
        // The map is built inside the request block, so the device checks run only when
        // ApiRequester invokes that block.
        getApiService().updateAMAdSwitchBeanV5(map)
    }, {
        // The switch config from the response is persisted through its save().
        it.data.save()
    })

    /**
     * [updateAMAdSwitchBeanV4]
     */
    override fun loadAdSwitchV4() = ApiRequester.flowResult({
        val map = buildMap<String, Any?> {
            // Same fields as the V5 request, but the oaid is whatever AdLocalCache holds when this
            // block runs.
            put("oaid", AdLocalCache.oaid)
            put("businessId", AdConfigCache.businessId)
            put("cpuName", CpuDataNativeProvider.cpuName)
            put("isRooted", DeviceEnvChecker.isRooted().toFlag())
            val batteryInfo = DeviceBatteryInfo.getBatteryInfo(AdSdk.context)
            put("isCharging", batteryInfo.isCharging.toFlag())
            put("chargingType", batteryInfo.chargingType.toString())
            put("adbEnabled", DeviceEnvChecker.isUSBDebugEnabled(AdSdk.context).toFlag())
            put("hasSimCard", DeviceEnvChecker.isHasValidSimCard(AdSdk.context).toFlag())
            put("hasVpn", DeviceEnvChecker.isUsingVpn(AdSdk.context).toFlag())
            put("hasProxy", DeviceEnvChecker.isProxySet(AdSdk.context).toFlag())
        }
        getApiService().updateAMAdSwitchBeanV4(map)
    }, {
        it.data.save()
    })

    /**
     * [initVar]
     */
    override suspend fun launchApp(oaid: String): ReportResult<ReportBehaviorBean> {
        return ApiRequester.apiCall({
            val map: HashMap<String, Any?> = hashMapOf()
            // totalCpm goes as its string form, and the oaid is the argument rather than the
            // cached value.
            map["totalCpm"] = AdLocalCache.totalCpm.toString()
            map["oaid"] = oaid
            getApiService().initVar(map)
        }, {
            // The returned behavior data is persisted through its save().
            it.data.save()
        })
    }

    /**
     * [reActive]
     */
    override suspend fun reportReactive() = ApiRequester.apiCall({
        val map: HashMap<String, Any?> = hashMapOf()
        map["oaid"] = AdLocalCache.oaid
        // reportReactive, reportActive and reportAccessCpm share the reActive endpoint and differ
        // only by eventType: "3" here, "2" for active, "4" for access CPM.
        map["eventType"] = "3"
        map["totalCpm"] = "${AdLocalCache.totalCpm}"
        getApiService().reActive(map)
    }, {
        // The reported flag is set only in this result block, not when the request is built.
        AdLocalCache.reActiveReported = true
    })

    /**
     * [reActive]
     */
    override suspend fun reportActive() = ApiRequester.apiCall({
        val map: HashMap<String, Any?> = hashMapOf()
        map["oaid"] = AdLocalCache.oaid
        map["eventType"] = "2"
        map["totalCpm"] = "${AdLocalCache.totalCpm}"
        getApiService().reActive(map)
    }, {
        AdLocalCache.apply {
            // The flag and reActiveReportTime are written together in one apply block.
            activeReported = true
            // 如果接口调用成功，设置定时器
            reActiveReportTime = nowMillis()
        }
    })

    /**
     * [reActive]
     */
    override suspend fun reportAccessCpm() = ApiRequester.apiCall({
        val map: HashMap<String, Any?> = hashMapOf()
        map["oaid"] = AdLocalCache.oaid
        map["eventType"] = "4"
        map["totalCpm"] = "${AdLocalCache.totalCpm}"
        getApiService().reActive(map)
    }, {
        // Records that the eventType "4" report went through this block.
        AdLocalCache.accessCpmReported = true
    })

    /**
     * [sysInfo]
     */
    override suspend fun reportSysInfo() = ApiRequester.apiCall({
        // oaid and businessId are always sent; the eight device fields are added only while
        // sysInfoReported is false, so the first call sends ten keys and later calls send two.
        val map = buildMap<String, Any?> {
            put("oaid", AdLocalCache.oaid)
            put("businessId", AdConfigCache.businessId)
            // 如果缓存没有上报，则执行上报
            if (!AdLocalCache.sysInfoReported) {
                put("cpuName", CpuDataNativeProvider.cpuName)
                put("isRooted", DeviceEnvChecker.isRooted().toFlag())
                val batteryInfo = DeviceBatteryInfo.getBatteryInfo(AdSdk.context)
                put("isCharging", batteryInfo.isCharging.toFlag())
                put("chargingType", "${batteryInfo.chargingType}")
                put("adbEnabled", DeviceEnvChecker.isUSBDebugEnabled(AdSdk.context).toFlag())
                put("hasSimCard", DeviceEnvChecker.isHasValidSimCard(AdSdk.context).toFlag())
                put("hasVpn", DeviceEnvChecker.isUsingVpn(AdSdk.context).toFlag())
                put("hasProxy", DeviceEnvChecker.isProxySet(AdSdk.context).toFlag())
            }
        }
        getApiService().sysInfo(map)
    }, {
        // Until this block runs, every call rebuilds and sends the full device details.
        AdLocalCache.sysInfoReported = true
    })

    /**
     * [feedBack]
     */
    override suspend fun reportAdEvent(
        requestId: String,
        eventType: ReportHelper.AdEventType,
        adNetworkPlatformId: String,
        adPosition: ReportHelper.AdPosition,
        cpm: Int,
        errorCode: String,
    ) = ApiRequester.apiCall({
        val map: HashMap<String, Any?> = hashMapOf()
        map["oaid"] = AdLocalCache.oaid
        // customerId is a fixed "0", cpm and the event code are sent as strings, and adPosition is
        // sent as its value.
        map["customerId"] = "0"
        map["cpm"] = "$cpm"
        map["adNetworkPlatformId"] = adNetworkPlatformId
        map["adPosition"] = adPosition.value
        map["eventType"] = eventType.code.toString()
        map["requestId"] = requestId
        map["errorCode"] = errorCode
        getApiService().feedBack(map)
    })

    /**
     * [feedBackCpm]
     */
    override suspend fun reportCpm(
        adNetworkPlatformId: String,
        cpm: Int,
        adPosition: ReportHelper.AdPosition,
    ) = ApiRequester.apiCall({
        // Same ids as reportAdEvent without the event, request and error fields; the empty second
        // block means nothing is cached afterwards.
        val map: HashMap<String, Any?> = hashMapOf()
        map["oaid"] = AdLocalCache.oaid
        map["customerId"] = "0"
        map["cpm"] = "$cpm"
        map["adNetworkPlatformId"] = adNetworkPlatformId
        map["adPosition"] = adPosition.value
        getApiService().feedBackCpm(map)
    }, {
    })

    /**
     * [updateBlackId]
     */
    override suspend fun updateBlackId() = ApiRequester.apiCall({
        val map: HashMap<String, Any?> = hashMapOf()
        map["oaid"] = AdLocalCache.oaid
        map["businessId"] = AdConfigCache.businessId
        map["blackType"] = AdConfigCache.blackType
        // isBlack is written by hand as "1" or "0", the same encoding the response block compares
        // against.
        map["isBlack"] = if (AdConfigCache.isBlack) "1" else "0"
        getApiService().updateBlackId(map)
    }, {
        // The server's isBlack overwrites the cached flag: "1" gives true and any other value
        // gives false.
        AdConfigCache.apply { isBlack = it.data.isBlack == "1" }
    })


}
