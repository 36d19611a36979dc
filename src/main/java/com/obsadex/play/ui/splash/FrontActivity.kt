/*
 * Splash screen for hot launch. It runs a looping progress bar, passes the splash ad container to
 * startHotLaunchSplash, and finishes when that call's onSkip callback runs. The progress loop is a
 * coroutine in lifecycleScope, so it stops when the activity is destroyed. onDestroy also closes
 * the loading dialog and empties the ad container before calling super. Back presses are ignored.
 */
package com.obsadex.play.ui.splash

import android.annotation.SuppressLint
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivitySplashBinding
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.util.LoadingUtils
import com.hncj.android.ad.repository.localcache.AdConfigCache
import com.whct.music.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.LocaleUtil

class FrontActivity : BusinessBaseActivity<BaseViewModel<*>, ActivitySplashBinding>() {
    private lateinit var splashContainer: FrameLayout

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Only when LocaleUtil.r() is true does the loading text become the app name followed by
        // the suffix.
        if(LocaleUtil.r()){
            mDataBinding.loadingLayoutBinding.tvLoading.text = getString(R.string.app_name) + "加载中..."
        }
        if(LocaleUtil.c()){
            // 拦截触摸，进度条不可拖动
            mDataBinding.loadingLayoutBinding.progressBar.setOnTouchListener { _, _ ->
                true
            }
        }
        showProgressLoading()
        splashContainer = findViewById(R.id.splashAdContainer)
        startHotLaunchSplash(
            context = this,
            adContainer = mDataBinding.splashAdContainer,
            onSkip = {
                finish()
            }
        )
        // The business id is shown only when z() or e() is true and the cached id is non-empty.
        // The TextView lookup is nullable, so layouts without tv_business_id are skipped.
        if (LocaleUtil.z() || LocaleUtil.e()) {
            AdConfigCache.let {
                if (it.businessId.isNotEmpty()) {
                    mDataBinding.root.findViewById<TextView>(R.id.tv_business_id)?.let { tv ->
                        tv.text = it.businessId
                    }
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_splash

    override fun initDataObserver() {
    }

    override fun initVar() {

    }

    override fun onDestroy() {
        // Cleanup runs before super.onDestroy(), while the binding and its container are still
        // available.
        LoadingUtils.closeDialog()
        mDataBinding.splashAdContainer.removeAllViews()
        super.onDestroy()
    }

    /**
     * This empty override does not call super, so back does nothing while the splash is showing.
     */
    override fun onBackPressed() {

    }
    private fun showProgressLoading() {
        lifecycleScope.launch {
            while (true) {
                // Each tick reads the bar's current value, so the loop continues from whatever the
                // bar holds.
                var progress = mDataBinding.loadingLayoutBinding.progressBar.progress
                // With c() true, a start at 0 climbs 5, 10, …, 100. From then on, any value of 97
                // or more resets to 2 and steps to 7, so later cycles run 7 to 97. Otherwise, 100
                // resets to 0 and steps to 5.
                if (LocaleUtil.c()){
                    if(progress >= 97){
                        progress = 2
                    }
                }else{
                    if (progress >= 100) {
                        progress = 0
                    }
                }
                progress += 5
                mDataBinding.loadingLayoutBinding.progressBar.progress = progress

                // 每秒推进一次进度
                withContext(Dispatchers.IO) {
                    delay(1000)
                }
            }
        }
    }
}
