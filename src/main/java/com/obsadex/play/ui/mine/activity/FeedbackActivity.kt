/*
 * Sends the typed feedback and contact to FeedbackViewModel when submit is tapped. Shows a toast
 * and closes once feedbackResultLive emits.
 */
package com.obsadex.play.ui.mine.activity

import android.view.View
import com.jallenia.base.base.AdBaseActivity
import com.obsadex.play.databinding.ActivityFeedbackBinding
import com.obsadex.play.ui.mine.viewmodel.FeedbackViewModel
import com.whct.music.R

/**
 * 意见反馈：提交反馈内容和联系方式，提交成功后关闭。
 */
class FeedbackActivity : AdBaseActivity<FeedbackViewModel, ActivityFeedbackBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun statusBarView(): View = mDataBinding.titleBar.vStatusBar

    override fun initView() {
        mDataBinding.titleBar.tvTitle.text = "意见反馈"
        mDataBinding.titleBar.ivBack.setOnClickListener { finish() }
        mDataBinding.btnSubmit.setOnClickListener {
            // Both fields go as raw strings and may be empty; any check is left to the view model.
            mViewModel.doCommitContent(mDataBinding.etContent.text.toString(), mDataBinding.etContact.text.toString())
        }
    }

    override fun initDataObserver() {
        // Any emission, whatever its value, is treated as success.
        mViewModel.feedbackResultLive.observe(this) {
            showToast("提交成功")
            finish()
        }
    }
}
