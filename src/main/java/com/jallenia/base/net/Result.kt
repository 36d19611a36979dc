/*
 * The three outcomes of a backend call; because the class is sealed, a when over it can be
 * exhaustive.
 */
package com.jallenia.base.net

/**
 * 接口请求的结果：成功时带数据，失败时带服务端的错误码与信息，异常时带异常。
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Failed(val code: Int, val msg: String) : Result<Nothing>()
    data class Error(val exception: Throwable) : Result<Nothing>()
}
