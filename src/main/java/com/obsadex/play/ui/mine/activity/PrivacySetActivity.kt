/*
 * A title bar and four text rows; each row opens WebViewActivity with its own URL from
 * ProjectConfig. The screen keeps no state of its own, so it uses the plain BaseViewModel<*>.
 */
package com.obsadex.play.ui.mine.activity

import android.view.View
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.base.BaseViewModel
import com.obsadex.play.databinding.ActivityPrivacySetBinding
import com.obsadex.play.ui.web.WebViewActivity
import com.whct.music.R
import unnamed.ProjectConfig

/**
 * 隐私设置：用户协议、隐私政策、个人信息收集清单和第三方信息共享清单，各自在网页中打开。
 */
class PrivacySetActivity : AdBaseActivity<BaseViewModel<*>, ActivityPrivacySetBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_privacy_set

    override fun statusBarView(): View = mDataBinding.titleBar.vStatusBar

    override fun initView() {
        mDataBinding.titleBar.tvTitle.text = "隐私设置"
        mDataBinding.titleBar.ivBack.setOnClickListener { finish() }
        // Each URL is fetched from ProjectConfig at tap time, not cached when the screen opens.
        mDataBinding.tvUserAgreement.setOnClickListener { WebViewActivity.start(this, ProjectConfig.getUserAgreementUrl()) }
        mDataBinding.tvPrivacyPolicy.setOnClickListener { WebViewActivity.start(this, ProjectConfig.getPrivacyPolicyUrl()) }
        mDataBinding.tvPersonalInfo.setOnClickListener { WebViewActivity.start(this, ProjectConfig.getPersonalInfoUrl()) }
        mDataBinding.tvThirdInfo.setOnClickListener { WebViewActivity.start(this, ProjectConfig.getThirdInfoUrl()) }
    }

    /**
     * There is nothing to observe, since all four rows only start another screen.
     */
    override fun initDataObserver() {}
}
