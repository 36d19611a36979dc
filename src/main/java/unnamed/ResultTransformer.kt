/*
 * Turns a suspend network call returning ApiResponse into a ReportResult, either as one suspended
 * value or as a Flow that first emits Loading. A response whose isSuccessful is false becomes a
 * Failure carrying its code and msg. Otherwise successCall runs before Success wraps the data.
 * Thrown errors go through mapException, which logs them and builds a Failure coded -100 unless an
 * HTTP 403 or a parsable error body supplies a code.
 */
package unnamed

import com.hncj.android.ad.network.ApiResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import retrofit2.HttpException

object ResultTransformer {
    /**
     * Delegates to asResultMapped with an identity mapper, so the result type is the response data
     * type.
     */
    suspend fun <T> asResult(
        networkCall: suspend () -> ApiResponse<out T>,
        successCall: suspend (ApiResponse<out T>) -> Unit = {},
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
    ): ReportResult<T> = asResultMapped(
        networkCall = networkCall,
        successCall = successCall,
        mapper = { it },
        dispatcher = dispatcher,
    )

    suspend fun <T, R> asResultMapped(
        networkCall: suspend () -> ApiResponse<out T>,
        successCall: suspend (ApiResponse<out T>) -> Unit,
        mapper: (T) -> R,
        dispatcher: CoroutineDispatcher,
    ): ReportResult<R> = withContext(dispatcher) {
        // Any Throwable from networkCall, successCall or mapper is turned into a Failure by
        // mapException instead of escaping.
        try {
            val response = networkCall()
            if (!response.isSuccessful) {
                ReportResult.Failure(ApiError(response.code, response.msg))
            } else {
                successCall(response)
                ReportResult.Success(mapper(response.data))
            }
        } catch (t: Throwable) {
            mapException(t)
        }
    }

    fun <T> asResultFlow(
        networkCall: suspend () -> ApiResponse<out T>,
        successCall: suspend (ApiResponse<out T>) -> Unit = {},
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
    ): Flow<ReportResult<T>> = flow {
            emit(ReportResult.Loading())
            val response = networkCall()
            if (!response.isSuccessful) {
                emit(ReportResult.Failure(ApiError(response.code, response.msg)))
                return@flow
            }
            successCall(response)
            emit(ReportResult.Success(response.data))
        }
        .flowOn(dispatcher)
        .catch { t -> emit(mapException(t)) }

    private fun mapException(t: Throwable): ReportResult.Failure {
        Logger.log("CJAdSdk.AdHttp", t)
        if (t is HttpException) {
            // A 403 keeps its HTTP code and the exception message without reading the error body.
            if(t.code()==403) {
                return ReportResult.Failure(ApiError(t.code(), t.message))
            }
            val body = t.response()?.errorBody()
            if (body != null) {
                return try {
                    // Other HTTP errors take code and msg from the error body parsed as
                    // ApiResponse; a null result or a parse exception falls back to -100.
                    val apiResponse: ApiResponse<*>? = GsonHolder.instance.fromJson(
                        body.charStream(),
                        ApiResponse::class.java
                    )
                    if (apiResponse != null) {
                        ReportResult.Failure(ApiError(apiResponse.code, apiResponse.msg))
                    } else {
                        ReportResult.Failure(ApiError(-100, t.message))
                    }
                } catch (e: Exception) {
                    ReportResult.Failure(ApiError(-100, e.message))
                }
            }
            return ReportResult.Failure(ApiError(-100, t.message))
        }

        return ReportResult.Failure(ApiError(-100, t.message))
    }
}
