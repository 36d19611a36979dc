package com.obsadex.play.repository.bean

/** The account a sign-in answers with; [token] identifies it to the backend. */
data class LoginInfo(val userId: String, val token: String, val nickname: String, val mobile: String, val tourist: Boolean)

/** Member status; [isVip] false means not a member. */
data class VipInfo(val isVip: Boolean, val expireTime: String)
