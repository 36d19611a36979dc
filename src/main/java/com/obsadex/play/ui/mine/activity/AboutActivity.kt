/*
 * Shows the About screen, where the title bar, back handling, status-bar styling and version text
 * all vary by the edition LocaleUtil reports. initView first sets up back navigation for the
 * matching edition. It then calls bindClickListeners to attach page links opened in
 * WebViewActivity, feedback, and an update entry. Last, it fills in the version label and app
 * name. Views that only some layouts contain are found by id and null-checked, so a missing view
 * is simply skipped.
 */
package com.obsadex.play.ui.mine.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.obsadex.play.databinding.ActivityAboutBinding
import com.obsadex.play.ui.web.WebViewActivity
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.config.AppInfo
import com.gyf.immersionbar.ImmersionBar
import com.hncj.android.ad.core.AdCoreInfo
import com.hncj.android.extrainfo.ExtraInfoLayout
import com.hncj.android.extrainfo.ExtraInfoLoader
import com.whct.music.R
import unnamed.AboutConfig
import unnamed.FeedbackHelper
import unnamed.LocaleUtil
import unnamed.onSingleClick

class AboutActivity : AdBaseActivity<BaseViewModel<*>, ActivityAboutBinding>() {

    /**
     * The dark edition forces light status-bar content, and every other edition keeps the base
     * class choice.
     */
    override fun statusBarIsDark(): Boolean = when {
        LocaleUtil.isDarkEdition() -> false
        else -> super.statusBarIsDark()
    }

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun initDataObserver() {}

    /**
     * Only the first matching edition branch runs, so if one edition passed several checks, only
     * the earliest branch would apply.
     */
    override fun initView() {
        when {
            LocaleUtil.isClassicEdition() -> {
                // If the layout has no such view, no back handler is attached.
                mDataBinding.root.findViewById<View>(R.id.must_back_any)?.apply {
                    onSingleClick {
                        this@AboutActivity.finish()
                    }
                }
            }

            LocaleUtil.isRockEdition() || LocaleUtil.isJazzEdition() -> {
                // Rock and Jazz editions get light status-bar icons and a black navigation bar,
                // and the settings take effect only once init() is called.
                ImmersionBar.with(this, false).apply {
                    statusBarDarkFont(false)
                    navigationBarColorInt(Color.BLACK)
                    init()
                }

                fv<View>(R.id.iv_back).apply {
                    onSingleClick {
                        this@AboutActivity.finish()
                    }
                }

            }

            LocaleUtil.isPopEdition() -> {
                // The pop edition wires two back controls: the title icon, and an optional tvBack
                // view that is skipped when absent.
                mDataBinding.titleBar.tvTitle.setText("关于我们")
                mDataBinding.titleBar.ivBack.setOnClickListener {
                    onBackPressed()
                }
                mDataBinding.titleBar.root.findViewById<View>(R.id.tvBack)?.apply {
                    onSingleClick {
                        this@AboutActivity.onBackPressed()
                    }
                }
            }

            // A white back icon and white title text pair with the light status-bar content chosen
            // in statusBarIsDark.
            LocaleUtil.isDarkEdition() -> {
                val aboutUi = mDataBinding.titleBar
                aboutUi.ivBack.setImageResource(R.drawable.ic_back_white)
                aboutUi.ivBack.setOnClickListener { onBackPressed() }
                aboutUi.tvTitle.text = "关于我们"
                aboutUi.tvTitle.setTextColor(Color.WHITE)
            }
            else -> {
                mDataBinding.titleBar.tvTitle.setText("关于我们")
                mDataBinding.titleBar.ivBack.setOnClickListener {
                    onBackPressed()
                }
            }
        }

        bindClickListeners()

        // The format depends on the edition. For example, with versionName 1.2.0 the default
        // branch produces "v1.2.0 ", then the build label, a space and the ad core label.
        mDataBinding.tvVersion.text = when {
            LocaleUtil.isFolkEdition() || LocaleUtil.isBluesEdition() || LocaleUtil.isSoulEdition() || LocaleUtil.isRockEdition() || LocaleUtil.isMetalEdition() || LocaleUtil.isDiscoEdition() || LocaleUtil.isFunkEdition() || LocaleUtil.isJazzEdition() || LocaleUtil.isDarkEdition() -> {
                "${AboutConfig.buildLabel()} v${AppInfo.versionName} ${AdCoreInfo.versionLabel()}"
            }

            LocaleUtil.isIndieEdition() -> {
                "${AppInfo.versionName} ${AboutConfig.buildLabel()} ${AdCoreInfo.versionLabel()}"
            }

            // The label is prefixed with "version number" in Chinese and has two spaces before the
            // build label.
            LocaleUtil.isLofiEdition() || LocaleUtil.isPopEdition() -> {
                "版本号：${AppInfo.versionName}  ${AboutConfig.buildLabel()} ${AdCoreInfo.versionLabel()}"
            }

            else -> {
                "v${AppInfo.versionName} ${AboutConfig.buildLabel()} ${AdCoreInfo.versionLabel()}"
            }
        }

        mDataBinding.tvAppName.text = getString(R.string.app_name)
    }

    override fun statusBarView(): View = mDataBinding.titleBar.vStatusBar

    private fun bindClickListeners() {
        mDataBinding.tvUserAgreement.setOnClickListener {
            val intent = Intent(requireContext(), WebViewActivity::class.java)
            // Each page link in this method passes its address under the "url" extra key.
            intent.putExtra("url", AboutConfig.userAgreementUrl())
            startActivity(intent)
        }

        mDataBinding.tvPrivacyPolicy.setOnClickListener {
            val intent = Intent(requireContext(), WebViewActivity::class.java)
            intent.putExtra("url", AboutConfig.privacyPolicyUrl())
            startActivity(intent)
        }

        mDataBinding.tvFeedback.setOnClickListener {
            FeedbackHelper.openFeedback(this)
        }

        // No update check is performed, and a tap always shows an "already the latest version"
        // toast. This lookup uses the activity's findViewById rather than the binding root.
        findViewById<View>(R.id.ll_update)?.apply {
            onSingleClick {
                showToast("已是最新版")
            }
        }

        // This entry and the next are optional per layout, and each one opens its own page from
        // AboutConfig.
        mDataBinding.root.findViewById<View>(R.id.must_collect_user_info_any)?.apply {
            onSingleClick {
                val intent = Intent(requireContext(), WebViewActivity::class.java)
                intent.putExtra("url", AboutConfig.collectUserInfoUrl())
                startActivity(intent)
            }
        }

        mDataBinding.root.findViewById<View>(R.id.must_third_party_info_any)?.apply {
            onSingleClick {
                val intent = Intent(requireContext(), WebViewActivity::class.java)
                intent.putExtra("url", AboutConfig.thirdPartyInfoUrl())
                startActivity(intent)
            }
        }

        // 附加信息，带链接的条目点击后打开网页
        mDataBinding.root.findViewById<ExtraInfoLayout>(R.id.extraInfoLayout)?.let { layout ->
            ExtraInfoLoader(layout)
                .load(
                    lifecycleScope,
                    AboutConfig.extraInfoItems(),
                    AboutConfig.extraInfoConfig()
                ) { item ->
                    item.link?.let { link ->
                        WebViewActivity.start(requireContext(), link)
                    }
                }
        }
    }
}
