/*
 * The logout row calls SetActivityViewModel.logout. When logoutResult emits, a toast is shown and
 * the screen closes.
 */
package com.obsadex.play.ui.mine.activity

import android.view.View
import com.jallenia.base.base.AdBaseActivity
import com.obsadex.play.databinding.ActivitySetBinding
import com.obsadex.play.ui.mine.viewmodel.SetActivityViewModel
import com.whct.music.R

/**
 * 设置：退出登录（换成新注册的游客账号）后返回。
 */
class SetActivity : AdBaseActivity<SetActivityViewModel, ActivitySetBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_set

    override fun statusBarView(): View = mDataBinding.titleBar.vStatusBar

    override fun initView() {
        mDataBinding.titleBar.tvTitle.text = "设置"
        mDataBinding.titleBar.ivBack.setOnClickListener { finish() }
        // There is no confirmation step, and each tap calls logout again.
        mDataBinding.tvLogout.setOnClickListener { mViewModel.logout() }
    }

    override fun initDataObserver() {
        mViewModel.logoutResult.observe(this) {
            showToast("已退出登录")
            finish()
        }
    }
}
