/*
 * Stores Int and Boolean values natively and every other value as its toString text; reading back
 * uses the same type switch, applied to the default.
 */
package com.jallenia.base.util

import android.content.Context
import android.content.SharedPreferences
import com.jallenia.base.config.AppInfo

/**
 * 键值存储，按值的类型存取。MMKV 的 native 库在 JVM（Robolectric）上无法加载，
 * 所以存在应用的 SharedPreferences "mmkv" 里。
 */
object MMKVUtil {
    private val prefs: SharedPreferences
        get() = AppInfo.context.getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    fun save(key: String, value: Any) {
        prefs.edit().apply {
            when (value) {
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
    }

    /** 按 [default] 的类型读取，没有存过时返回 [default]。 */
    fun get(key: String, default: Any): Any = when (default) {
        is Int -> prefs.getInt(key, default)
        is Boolean -> prefs.getBoolean(key, default)
        else -> prefs.getString(key, default.toString()) ?: default
    }
}
