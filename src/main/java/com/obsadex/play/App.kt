package com.obsadex.play

import android.app.Application
import com.hncj.android.ad.core.AdSdk
import com.jallenia.base.config.AppInfo

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        AppInfo.init(this)
        AdSdk.init(this)
    }
}
