/*
 * Shows short toasts with the application Context from any thread.
 */
package com.jallenia.base.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.jallenia.base.config.AppInfo

object ToastUtil {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 在任意线程调用都在主线程弹出短 Toast。 */
    fun showShort(msg: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppInfo.context, msg, Toast.LENGTH_SHORT).show()
        } else {
            // Calls showShort again on the main thread, where the first branch shows the toast.
            mainHandler.post { showShort(msg) }
        }
    }
}
