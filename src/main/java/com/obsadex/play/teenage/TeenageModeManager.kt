/*
 * Reads and writes teenage mode's on flag and password in local storage on every call, keeping no
 * cached copy. setEnabled stores the flag first and then notifies the registered callbacks.
 */
package com.obsadex.play.teenage

import com.jallenia.base.util.MMKVUtil

/**
 * Teenage mode: whether it is on and its 4-digit password, kept in local storage. A change is
 * told to every registered [TeenageModeCallback].
 */
object TeenageModeManager {
    private const val KEY_ENABLED = "teenage_mode_enabled"
    private const val KEY_PASSWORD = "teenage_mode_password"

    private val callbacks = LinkedHashSet<TeenageModeCallback>()

    /**
     * False until a value has been saved.
     */
    fun isEnabled(): Boolean = MMKVUtil.get(KEY_ENABLED, false) as Boolean

    fun hasPassword(): Boolean = password().isNotEmpty()

    /**
     * An empty stored password never matches, even against empty input.
     */
    fun checkPassword(password: String): Boolean = hasPassword() && password == password()

    fun setPassword(password: String) = MMKVUtil.save(KEY_PASSWORD, password)

    fun setEnabled(enabled: Boolean) {
        MMKVUtil.save(KEY_ENABLED, enabled)
        // Iterates over a copy, so a callback may remove itself while being notified. Each
        // callback hears both events in turn.
        callbacks.toList().forEach {
            it.onTeenageStateChanged(enabled)
            it.onTeenageModeChanged(enabled)
        }
    }

    fun addListener(callback: TeenageModeCallback) {
        callbacks += callback
    }

    fun removeListener(callback: TeenageModeCallback) {
        callbacks -= callback
    }

    /**
     * Same as addListener; the set ignores a callback that is added twice.
     */
    fun addCallback(callback: TeenageModeCallback) = addListener(callback)

    fun removeCallback(callback: TeenageModeCallback) = removeListener(callback)

    private fun password() = MMKVUtil.get(KEY_PASSWORD, "") as String
}
