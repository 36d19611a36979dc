/*
 * Hosts a WebView for the URL that start passes under the "url" extra. The title bar follows the
 * page's title, and the back icon finishes the activity.
 */
package com.obsadex.play.ui.web

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.base.BaseViewModel
import com.obsadex.play.databinding.ActivityWebviewBinding
import com.whct.music.R

/**
 * 网页：加载 Intent 里 "url" 的地址，标题栏显示网页标题，返回键关闭。
 */
class WebViewActivity : AdBaseActivity<BaseViewModel<*>, ActivityWebviewBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_webview

    override fun statusBarView(): View = mDataBinding.titleBar.vStatusBar

    override fun initView() {
        mDataBinding.titleBar.ivBack.setOnClickListener { finish() }
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        mDataBinding.webView.webViewClient = WebViewClient()
        mDataBinding.webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                // A page without a title passes null, which leaves the title view empty.
                mDataBinding.titleBar.tvTitle.text = title
            }
        }
        // start always puts the extra, so the fallback only matters when the activity is launched
        // some other way.
        mDataBinding.webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun initDataObserver() {}

    companion object {
        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("url", url))
        }
    }
}
