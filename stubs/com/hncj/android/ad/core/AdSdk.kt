// Stand-in for the hncj ad SDK's entry point (com.hncj.android.ad.core.AdSdk), which no registry
// serves. Ad services are not rebuilt: no ad is ever shown, and every request ends at once by
// calling the failure/close callback it was given.
package com.hncj.android.ad.core

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.ViewGroup
import unnamed.FeedAd

object AdSdk {
    private var appContext: Context? = null

    /** The application context, kept from the first [init] (each request below also passes it). */
    val context: Context
        get() = appContext ?: throw IllegalStateException("AdSdk.init was not called")

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /** The SDK's local storage (caches, agreement state). */
    internal val prefs: SharedPreferences
        get() = context.getSharedPreferences("hncj_ad_sdk", Context.MODE_PRIVATE)

    /** Feed (native) ad into [container]: no fill, so [onClose] runs at once. */
    fun loadFeed(activity: Activity, container: ViewGroup, onLoaded: (FeedAd) -> Unit = {}, onClose: () -> Unit = {}) {
        init(activity)
        onClose()
    }

    /** Interstitial ad: no fill, so [onClose] runs at once. */
    fun loadInterstitial(activity: Activity, onClose: () -> Unit = {}) {
        init(activity)
        onClose()
    }

    /** Rewarded video: no fill, so [onClose] runs at once. */
    fun loadRewardVideo(activity: Activity, onClose: () -> Unit = {}) {
        init(activity)
        onClose()
    }

    /** Hot-launch splash ad into [container]: none to show, so [onSkip] runs at once. */
    fun showHotSplash(activity: Activity, container: ViewGroup, onSkip: () -> Unit) {
        init(activity)
        onSkip()
    }
}
