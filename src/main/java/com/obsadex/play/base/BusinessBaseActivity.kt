/*
 * Activity base that adds an optional interstitial on entry, fragment creation by class name, and
 * the warm-start splash ad.
 */
package com.obsadex.play.base

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.hncj.android.ad.core.AdSdk
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.base.BaseViewModel

/**
 * 应用页面的基类。
 */
abstract class BusinessBaseActivity<VM : BaseViewModel<*>, DB : ViewDataBinding> : AdBaseActivity<VM, DB>() {

    /** 返回 true 时进入页面就展示插屏广告。 */
    open fun enterLoadInterstitialAd(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the layout, the ViewModel and the subclass hooks are all
        // ready before the ad shows.
        if (enterLoadInterstitialAd()) adStartInterstitial()
    }

    /** 按类的全名创建 Fragment（需要无参构造）。 */
    fun createFragment(className: String): Fragment =
        supportFragmentManager.fragmentFactory.instantiate(classLoader, className)

    /** 热启动开屏广告放进 [adContainer]，结束、跳过或失败时调用 [onSkip]。 */
    fun startHotLaunchSplash(context: Activity, adContainer: ViewGroup, onSkip: () -> Unit) {
        // Uses the Activity passed in, not this, as the ad's host.
        AdSdk.showHotSplash(context, adContainer, onSkip)
    }
}
