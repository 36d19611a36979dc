/*
 * Reads build-time switches from boolean resources each time one is asked for.
 */
package com.jallenia.base.config

import com.jallenia.base.R

object ProjectConfig {
    /** 为 true 时列表里的信息流广告位隐藏且不请求广告；取自设置 remove_ad_feed。 */
    val removeAdFeed: Boolean
        get() = AppInfo.context.resources.getBoolean(R.bool.remove_ad_feed)
}
