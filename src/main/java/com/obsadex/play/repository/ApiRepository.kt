/*
 * Talks to the app's backend through a Retrofit service built on first use, with an OkHttp
 * interceptor that adds the sign-in token. Each public method wraps one service call in call,
 * which turns the backend envelope, or any thrown exception, into a Result, so callers never see
 * raw responses or exceptions. The base URL can be overridden through MMKVUtil and is read once,
 * when the service is built.
 */
package com.obsadex.play.repository

import com.jallenia.base.base.BaseRepository
import com.jallenia.base.config.AppInfo
import com.jallenia.base.net.Result
import com.jallenia.base.util.MMKVUtil
import com.obsadex.play.repository.bean.LoginInfo
import com.obsadex.play.repository.bean.NewsBean
import com.obsadex.play.repository.bean.PhoneBean
import com.obsadex.play.repository.bean.VipInfo
import com.whct.music.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The client of the app's backend. Its base URL is the setting [BASE_URL_KEY], by default the
 * settings resource `api_base_url`. Each call answers a [Result].
 */
class ApiRepository : BaseRepository() {

    /**
     * Built lazily, so baseUrl() is read on the first call; a later change to the stored URL takes
     * effect only in a new repository instance.
     */
    private val service: ApiService by lazy {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            // The signed-in account goes with every request.
            val token = UserSession.loginInfo?.token
            // The token is read on every request, so signing in after the service is built still
            // takes effect; with no token, the request goes out unchanged.
            chain.proceed(if (token == null) chain.request() else chain.request().newBuilder().header("token", token).build())
        }.build()
        // Retrofit requires the base URL to end with a slash and throws IllegalArgumentException
        // otherwise.
        Retrofit.Builder().baseUrl(baseUrl()).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(ApiService::class.java)
    }

    suspend fun doRegisterByWechat(params: Map<String, Any>) = call { service.registerByWechat(params) }

    suspend fun doRegisterByMobile(params: Map<String, Any>) = call { service.registerByMobile(params) }

    /**
     * The tourist endpoint still receives a body: an empty JSON object.
     */
    suspend fun doRegisterTourist() = call { service.registerTourist(emptyMap()) }

    suspend fun sendVerifyCode(params: Map<String, Any>) = call { service.sendCode(params) }

    /**
     * Uses the same endpoint as sendVerifyCode.
     */
    suspend fun sendMobileCode(params: Map<String, Any>) = call { service.sendCode(params) }

    suspend fun doCenterCheckMobileVerifyCode(params: Map<String, Any>) = call { service.checkCode(params) }

    suspend fun doCenterUpdatePassword(params: Map<String, Any>) = call { service.updatePassword(params) }

    suspend fun doFeedBack(params: Map<String, Any>) = call { service.feedback(params) }

    suspend fun getPhone(params: Map<String, Any>) = call { service.phone(params) }

    suspend fun vipInfo(params: Map<String, Any>) = call { service.vipInfo(params) }

    /** Page [page] (from 1) of the radio songs. */
    suspend fun getRadioList(page: Int) = call { service.radio(page) }

    /** The catalogue's songs picked for today. */
    suspend fun getTodaySongs() = call { service.today() }

    /** The chart named [title] (e.g. 热歌榜). */
    suspend fun getRankList(title: String) = call { service.rank(title) }

    suspend fun getNews() = call { service.news() }

    /** Songs whose name or singer holds [keyword]. */
    suspend fun search(keyword: String) = call { service.search(keyword) }

    /** Page [page] (from 1) of the home ringtone list. */
    suspend fun homeRingtones(page: Int, size: Int) = call { service.home(page, size) }

    suspend fun selectedList() = call { service.selected() }

    /** The backend's answer as a Result: its data on success, its code and message otherwise. */
    private suspend fun <T> call(request: suspend () -> ApiResponse<T>): Result<T> = try {
        val response = request()
        // Success needs code 200 and non-null data. Example: a reply with code 200 and null data
        // becomes Failed(200, msg or ""), and one with code 500 and null msg becomes Failed(500,
        // "").
        if (response.code == ApiResponse.OK && response.data != null) Result.Success(response.data)
        else Result.Failed(response.code, response.msg ?: "")
    } catch (e: Exception) {
        // Network failures, non-2xx HTTP replies and JSON parse errors are thrown by the suspend
        // call and end up here as Result.Error.
        Result.Error(e)
    }

    companion object {
        const val BASE_URL_KEY = "api_base_url"

        /**
         * A stored value takes precedence over the resource default; the cast assumes it was saved
         * as a String.
         */
        fun baseUrl() = MMKVUtil.get(BASE_URL_KEY, AppInfo.context.getString(R.string.api_base_url)) as String
    }
}

/** The backend's envelope: [code] [OK] with [data], or another code with [msg]. */
class ApiResponse<T>(val code: Int, val msg: String?, val data: T?) {
    companion object {
        /**
         * call treats only this code as success.
         */
        const val OK = 200
    }
}

@JvmSuppressWildcards
interface ApiService {
    /**
     * The Gson converter serializes POST bodies to JSON.
     */
    @POST("user/wechat")
    suspend fun registerByWechat(@Body params: Map<String, Any>): ApiResponse<LoginInfo>

    @POST("user/mobile")
    suspend fun registerByMobile(@Body params: Map<String, Any>): ApiResponse<LoginInfo>

    @POST("user/tourist")
    suspend fun registerTourist(@Body params: Map<String, Any>): ApiResponse<LoginInfo>

    @POST("user/sendCode")
    suspend fun sendCode(@Body params: Map<String, Any>): ApiResponse<Any>

    @POST("user/checkCode")
    suspend fun checkCode(@Body params: Map<String, Any>): ApiResponse<Any>

    @POST("user/password")
    suspend fun updatePassword(@Body params: Map<String, Any>): ApiResponse<Any>

    @POST("feedback")
    suspend fun feedback(@Body params: Map<String, Any>): ApiResponse<Any>

    @POST("config/phone")
    suspend fun phone(@Body params: Map<String, Any>): ApiResponse<PhoneBean>

    @POST("user/vipInfo")
    suspend fun vipInfo(@Body params: Map<String, Any>): ApiResponse<VipInfo>

    /**
     * GET methods send their arguments as query parameters, for example music/home?page=1&size=20.
     */
    @GET("music/radio")
    suspend fun radio(@Query("page") page: Int): ApiResponse<List<RingtoneBean>>

    @GET("music/today")
    suspend fun today(): ApiResponse<List<RingtoneBean>>

    @GET("music/home")
    suspend fun home(@Query("page") page: Int, @Query("size") size: Int): ApiResponse<List<RingtoneBean>>

    @GET("music/selected")
    suspend fun selected(): ApiResponse<List<RingtoneBean>>

    @GET("music/rank")
    suspend fun rank(@Query("title") title: String): ApiResponse<List<RingtoneBean>>

    @GET("music/news")
    suspend fun news(): ApiResponse<NewsBean>

    @GET("music/search")
    suspend fun search(@Query("keyword") keyword: String): ApiResponse<List<RingtoneBean>>
}
