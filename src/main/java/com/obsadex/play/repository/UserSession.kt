package com.obsadex.play.repository

import com.google.gson.Gson
import com.jallenia.base.util.MMKVUtil
import com.obsadex.play.repository.bean.LoginInfo

/** The signed-in account, kept in the local settings. */
object UserSession {
    private const val KEY = "login_info"

    /**
     * Kept as JSON text under one key. An empty stored value reads back as null.
     */
    fun saveLoginInfo(info: LoginInfo) = MMKVUtil.save(KEY, Gson().toJson(info))

    /** Null before any sign-in. */
    val loginInfo: LoginInfo?
        get() = (MMKVUtil.get(KEY, "") as String).takeIf { it.isNotEmpty() }?.let { Gson().fromJson(it, LoginInfo::class.java) }
}
