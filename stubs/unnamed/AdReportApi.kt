// Stand-in for the hncj ad SDK's reporting layer around AdRepositoryImpl,
// ReportHelper and ResultTransformer: the report API, its Retrofit service and result types.
// Reports go to the base URL of the setting ad_report_base_url (this machine).
package unnamed

import com.hncj.android.ad.core.AdSdk
import com.hncj.android.ad.network.ApiResponse
import com.hncj.android.ad.repository.model.AdLoopPlayBean
import com.hncj.android.ad.repository.model.AdSwitchBean
import com.hncj.android.ad.repository.model.BlackIdBean
import com.hncj.android.ad.repository.model.FeedBean
import com.hncj.android.ad.repository.model.InsertBean
import com.hncj.android.ad.repository.model.ReportBehaviorBean
import com.hncj.android.ad.repository.model.SplashBean
import com.hncj.android.ad.repository.model.VideoBean
import com.whct.music.R
import kotlinx.coroutines.flow.Flow
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/** Not sealed: ReportHelper's `when`s name only Success and Failure. */
abstract class ReportResult<out T> {
    class Success<out T>(val data: T) : ReportResult<T>()
    class Failure(val error: ApiError) : ReportResult<Nothing>()
    class Loading : ReportResult<Nothing>()
}

data class ApiError(val code: Int, val message: String?)

interface ReportApi {
    suspend fun loadRandomSplash(): ReportResult<SplashBean>
    suspend fun loadRandomInsert(): ReportResult<InsertBean>
    suspend fun loadRandomFeed(): ReportResult<FeedBean>
    suspend fun loadRandomVideo(): ReportResult<VideoBean>
    suspend fun loadAdLoopConfig(): ReportResult<AdLoopPlayBean>
    fun loadAdSwitchV5(oaid: String): Flow<ReportResult<AdSwitchBean>>
    fun loadAdSwitchV4(): Flow<ReportResult<AdSwitchBean>>
    suspend fun launchApp(oaid: String): ReportResult<ReportBehaviorBean>
    suspend fun reportReactive(): ReportResult<*>
    suspend fun reportActive(): ReportResult<*>
    suspend fun reportAccessCpm(): ReportResult<*>
    suspend fun reportSysInfo(): ReportResult<*>
    suspend fun reportAdEvent(
        requestId: String,
        eventType: ReportHelper.AdEventType,
        adNetworkPlatformId: String,
        adPosition: ReportHelper.AdPosition,
        cpm: Int,
        errorCode: String,
    ): ReportResult<*>
    suspend fun reportCpm(adNetworkPlatformId: String, cpm: Int, adPosition: ReportHelper.AdPosition): ReportResult<*>
    suspend fun updateBlackId(): ReportResult<BlackIdBean>

    /** ReportHelper's name for [launchApp]. */
    suspend fun reportAppLaunch(oaid: String): ReportResult<*> = launchApp(oaid)

    /** ReportHelper's name for [updateBlackId]. */
    suspend fun updateBlackList(): ReportResult<*> = updateBlackId()
}

/** The report API of the current base URL. */
object ReportApiProvider {
    private var retrofit: Retrofit? = null
    private lateinit var api: ReportApi

    fun get(): ReportApi {
        val current = NetworkManager.retrofit()
        if (current !== retrofit) {
            retrofit = current
            api = AdRepositoryImpl()
        }
        return api
    }
}

/** The ad backend's endpoints; each posts its map as JSON. */
interface ApiService {
    @POST("arraySplash")
    suspend fun arraySplash(@Body map: Map<String, String>): ApiResponse<SplashBean>

    @POST("arrayInsert")
    suspend fun arrayInsert(@Body map: Map<String, String>): ApiResponse<InsertBean>

    @POST("arrayFeed")
    suspend fun arrayFeed(@Body map: Map<String, String>): ApiResponse<FeedBean>

    @POST("arrayVideo")
    suspend fun arrayVideo(@Body map: Map<String, String>): ApiResponse<VideoBean>

    @POST("updateLoopConfig")
    suspend fun updateLoopConfig(@Body map: Map<String, String>): ApiResponse<AdLoopPlayBean>

    @POST("updateAMAdSwitchBeanV5")
    suspend fun updateAMAdSwitchBeanV5(@Body map: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<AdSwitchBean>

    @POST("updateAMAdSwitchBeanV4")
    suspend fun updateAMAdSwitchBeanV4(@Body map: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<AdSwitchBean>

    @POST("initVar")
    suspend fun initVar(@Body map: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<ReportBehaviorBean>

    @POST("reActive")
    suspend fun reActive(@Body map: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any?>

    @POST("sysInfo")
    suspend fun sysInfo(@Body map: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any?>

    @POST("feedBack")
    suspend fun feedBack(@Body map: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any?>

    @POST("feedBackCpm")
    suspend fun feedBackCpm(@Body map: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any?>

    @POST("updateBlackId")
    suspend fun updateBlackId(@Body map: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<BlackIdBean>
}

/** The same work as ResultTransformer, under the names AdRepositoryImpl calls. */
object ApiRequester {
    suspend fun <T> apiCall(
        networkCall: suspend () -> ApiResponse<out T>,
        successCall: suspend (ApiResponse<out T>) -> Unit = {},
    ): ReportResult<T> = ResultTransformer.asResult(networkCall, successCall)

    fun <T> flowResult(
        networkCall: suspend () -> ApiResponse<out T>,
        successCall: suspend (ApiResponse<out T>) -> Unit,
    ): Flow<ReportResult<T>> = ResultTransformer.asResultFlow(networkCall, successCall)
}

object NetworkManager {
    /** Null: the setting ad_report_base_url; a test's own call may point it at its server. */
    var baseUrl: String? = null
    private var retrofit: Retrofit? = null

    fun retrofit(): Retrofit {
        val url = baseUrl ?: AdSdk.context.getString(R.string.ad_report_base_url)
        retrofit?.let { if (it.baseUrl().toString() == url) return it }
        return Retrofit.Builder().baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create(GsonHolder.instance))
            .build().also { retrofit = it }
    }
}
