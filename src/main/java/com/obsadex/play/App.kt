/*
 * Application entry point that sets up shared state, ads, Koin and the teenage lock at start. It
 * then counts activity starts so it can show a warm-start splash whenever the app returns from the
 * background.
 */
package com.obsadex.play

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.hncj.android.ad.core.AdSdk
import com.jallenia.base.config.AppInfo
import com.obsadex.play.ui.mine.viewmodel.SongViewModel
import com.obsadex.play.teenage.TeenageLockController
import com.obsadex.play.ui.splash.FrontActivity
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Runs first, so any later code that reads AppInfo.context finds it set.
        AppInfo.init(this)
        AdSdk.init(this)
        startKoin {
            androidContext(this@App)
            modules(module {
                viewModel { SongViewModel() }
            })
        }
        TeenageLockController.init(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // Counts activities started and not yet stopped; zero means the app is in the
            // background.
            private var started = 0
            private var launched = false

            // 首次启动走 SplashActivity；之后每次从后台回到前台显示热启动开屏页 FrontActivity
            override fun onActivityStarted(activity: Activity) {
                // Trace: on first launch, started is 0 and launched is false, so no splash shows.
                // After the app goes to the background, started is 0 again and launched is true,
                // so FrontActivity opens. Moving between screens starts the new activity before
                // the old one stops, so the count never reaches 0 then.
                if (started++ == 0 && launched) {
                    // NEW_TASK is required because this starts an activity from the Application
                    // context, not from an Activity.
                    startActivity(Intent(this@App, FrontActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
                launched = true
            }

            override fun onActivityStopped(activity: Activity) {
                started--
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }
}
