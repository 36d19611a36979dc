package com.obsadex.play.repository

import com.jallenia.base.net.Result
import com.jallenia.base.util.ToastUtil

/** Runs [block] with the data when [this] is a success; hands the Result on. */
inline fun <T> Result<T>.success(block: T.(T) -> Unit): Result<T> {
    if (this is Result.Success) data.block(data)
    return this
}

/**
 * The extension above compiles to the same JVM signature, so this copy needs its own JVM name to
 * avoid a clash.
 */
@JvmName("successOf")
inline fun <T> success(result: Result<T>, block: T.(T) -> Unit): Result<T> = result.success(block)

/** The default failure path: shows the failure's message. */
fun <T> Result<T>.defaultFailedAndError() {
    // Success shows nothing. Error always shows a fixed network message, never a message of its
    // own.
    when (this) {
        is Result.Failed -> ToastUtil.showShort(msg)
        is Result.Error -> ToastUtil.showShort("网络异常，请稍后重试")
        is Result.Success -> Unit
    }
}

@JvmName("defaultFailedAndErrorOf")
fun <T> defaultFailedAndError(result: Result<T>) = result.defaultFailedAndError()
