/*
 * Holds the application Context for code that has none; init must run before any read, or the
 * lateinit property throws.
 */
package com.jallenia.base.config

import android.content.Context

/**
 * 应用信息，由 Application 启动时 [init]；工具类从这里取应用的 Context。
 */
object AppInfo {
    lateinit var context: Context
        private set

    /** 已安装包的版本名 */
    val versionName: String
        get() = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
