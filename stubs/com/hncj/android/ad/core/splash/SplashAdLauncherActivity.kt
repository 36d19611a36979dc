// Stand-in for the hncj ad SDK's launcher screen: on first launch it runs the subclass's agreement
// step, then (no splash ad is shown) starts getNextIntent() and finishes.
package com.hncj.android.ad.core.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.hncj.android.ad.core.AdSdk
import unnamed.LaunchChain

abstract class SplashAdLauncherActivity : AppCompatActivity() {

    /** 1 or 2; mode 2 asks the agreement step for its full agreement. */
    open fun getLaunchMode(): Int = 1

    /** Shows the agreement; the subclass continues the launch with [chain]`.proceed {}` once agreed. */
    open fun showAgreement(chain: LaunchChain, agreement: Boolean) {
        chain.proceed { }
    }

    abstract fun getNextIntent(): Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdSdk.init(this)
        if (AdSdk.prefs.getBoolean(AGREED, false)) {
            launchNext()
        } else {
            showAgreement({ next ->
                AdSdk.prefs.edit().putBoolean(AGREED, true).apply()
                next()
                launchNext()
            }, getLaunchMode() == 2)
        }
    }

    private fun launchNext() {
        if (isFinishing) return
        startActivity(getNextIntent())
        finish()
    }

    private companion object {
        const val AGREED = "agreement_accepted"
    }
}
