/*
 * Shows a non-cancelable, indeterminate progress dialog, closing any earlier one first so the
 * single dialog field never loses track of a dialog still on screen.
 */
package com.jallenia.base.util

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context

/**
 * 同一时间只显示一个模态的加载对话框。
 */
object LoadingUtils {
    private var dialog: Dialog? = null

    @Suppress("DEPRECATION")
    fun showLoadingDialog(context: Context, message: String) {
        closeDialog()
        dialog = ProgressDialog.show(context, null, message, true, false)
    }

    /** 没有显示中的对话框时什么也不做。 */
    fun closeDialog() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }
}
