/*
 * Shows whether teenage mode is on and opens the password screen to turn it on or off. initView
 * reads the current state once from TeenageModeManager into teenageEnabled. It then styles the
 * status bar and texts by LocaleUtil device or skin checks, and registers this activity as a
 * TeenageModeCallback. The screen never redraws itself. When the callback or onResume sees the
 * live state differ from the stored one, it finishes, so it must be launched again to show the new
 * state.
 */
package com.obsadex.play.teenage

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView

import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityTeenageBinding
import com.jallenia.base.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import com.whct.music.R

import unnamed.ColorParser
import unnamed.LocaleUtil
import unnamed.SpanTextBuilder
import unnamed.setDebouncedClickListener

class TeenageActivity : BusinessBaseActivity<BaseViewModel<*>, ActivityTeenageBinding>(), TeenageModeCallback {

    /**
     * Snapshot of TeenageModeManager.isEnabled() taken in initView. It drives all rendering and
     * the mode sent on click, and is compared with the live state to decide when to close.
     */
    private var teenageEnabled = false

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, TeenageActivity::class.java))
        }
    }

    /**
     * Delegates to the default body in TeenageModeCallback, so this screen adds nothing of its own
     * to password requests.
     */
    override fun requestTeenagePassword() {
        super<TeenageModeCallback>.requestTeenagePassword()
    }

    /**
     * Closes only when the reported state differs from the rendered one; a repeat notification
     * with the same value keeps the screen open.
     */
    override fun onTeenageModeChanged(enabled: Boolean) {
        if (enabled != teenageEnabled) {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_teenage
    }

    override fun initDataObserver() {

    }

    override fun initView() {
        // Status bar setup is a first-match chain: a device passing several checks, e.g. isPad and
        // isSamsung, gets only the isPad branch.
        if (LocaleUtil.isPad()){
            ImmersionBar.with(this)
                .titleBar(R.id.must_back_any)
                .init()
        }else if (LocaleUtil.isXiaomi()||LocaleUtil.isMeizu()||LocaleUtil.isSamsung()||LocaleUtil.isOppo()){
            ImmersionBar.with(this)
                .titleBar(com.jallenia.base.R.id.title_bar)
                .statusBarDarkFont(true)
                .init()
        }else if (LocaleUtil.isDarkNavigationSkin()||LocaleUtil.isDarkNavigationSkinVariant()||LocaleUtil.isHuawei()){
            // Only this branch uses light status bar text and forces a black navigation bar.
            ImmersionBar.with(this, false).apply {
                statusBarDarkFont(false)
                navigationBarColorInt(Color.BLACK)
                init()
            }
        }
        else{
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
        }

        teenageEnabled = TeenageModeManager.isEnabled()
        // The text branches below are first-match too, with isAh checked before isPad and isMeizu.
        if (teenageEnabled) {
            if (LocaleUtil.isAh()){
                // Joins two bold 16 dp spans, the label in black and the state word in the primary
                // color, into one SpannedString.
                mDataBinding.stateTextView.text = SpannedString(
                    SpannableStringBuilder().apply {
                        append(SpanTextBuilder.build(
                            "青少年模式",
                            ForegroundColorSpan(requireContext().getColor(com.kwad.sdk.R.color.black)),
                            AbsoluteSizeSpan(16, true),
                            StyleSpan(Typeface.BOLD)
                        ))
                        append(SpanTextBuilder.build(
                            "已开启",
                            ForegroundColorSpan(requireContext().getColor(com.jallenia.base.R.color.colorPrimary)),
                            AbsoluteSizeSpan(16, true),
                            StyleSpan(Typeface.BOLD)
                        ))
                    }
                )
                val shapeLinearLayout = mDataBinding.mustTeenageAny
                // The calls are null-safe: if getShapeBuilder() returns null the button keeps its
                // layout colors; otherwise fill and stroke get the same value.
                shapeLinearLayout.getShapeBuilder()?.setSolidColor(ColorParser.parseColor("#000000"))?.setStrokeColor(ColorParser.parseColor("#000000"))?.into(shapeLinearLayout)
            }
            else if (LocaleUtil.isPad()){
                mDataBinding.stateTextView.text = "青少年模式已开启"
                mDataBinding.stateTextView.setTextColor(ColorParser.parseColor("#6243FF"))
                val shapeLinearLayout = mDataBinding.mustTeenageAny
                shapeLinearLayout.getShapeBuilder()?.setFillColor(ColorParser.parseColor("#F4F4F4"))?.into(shapeLinearLayout)
                mDataBinding.teenageTextView.setTextColor(ColorParser.parseColor("#6243FF"))
            }
            else if (LocaleUtil.isMeizu()){
                mDataBinding.stateTextView.text = "青少年模式已开启"
                mDataBinding.stateTextView.setTextColor(ColorParser.parseColor("#007EFF"))
                val shapeLinearLayout = mDataBinding.mustTeenageAny
                shapeLinearLayout.getShapeBuilder()?.setFillColor(ColorParser.parseColor("#FFFFFF"))?.into(shapeLinearLayout)
                mDataBinding.teenageTextView.setTextColor(ColorParser.parseColor("#8B8F9B"))
            }
            else if (LocaleUtil.isPlainTitleSkin()||LocaleUtil.isHihonor()||LocaleUtil.isOppoTablet()||LocaleUtil.isVivo()||LocaleUtil.isPlainTitleSkinVariant()||LocaleUtil.isSamsung()){
                mDataBinding.stateTextView.text = "青少年模式已开启"
            }
            else if (LocaleUtil.isHuawei()){
                mDataBinding.stateTextView.text = "已开启"
            }
            else{
                mDataBinding.stateTextView.text = "青少年模式开启中"
            }
            // Button label and icon are set the same way after every enabled branch above.
            mDataBinding.teenageTextView.text = "关闭青少年模式"
            mDataBinding.root.findViewById<ImageView>(R.id.img_teenage)
                ?.setImageResource(R.drawable.ic_teenage_focus)
        } else {
            // Unlike the enabled isAh branch, this one leaves the button shape unchanged.
            if (LocaleUtil.isAh()){
                mDataBinding.stateTextView.text = SpannedString(
                    SpannableStringBuilder().apply {
                        append(SpanTextBuilder.build(
                            "青少年模式",
                            ForegroundColorSpan(requireContext().getColor(com.kwad.sdk.R.color.black)),
                            AbsoluteSizeSpan(16, true),
                            StyleSpan(Typeface.BOLD)
                        ))
                        append(SpanTextBuilder.build(
                            "未开启",
                            ForegroundColorSpan(requireContext().getColor(com.jallenia.base.R.color.colorPrimary)),
                            AbsoluteSizeSpan(16, true),
                            StyleSpan(Typeface.BOLD)
                        ))
                    }
                )
            }
            else if (LocaleUtil.isPad()){
                mDataBinding.stateTextView.text = "青少年模式未开启"
                mDataBinding.stateTextView.setTextColor(ColorParser.parseColor("#131313"))
                val shapeLinearLayout = mDataBinding.mustTeenageAny
                shapeLinearLayout.getShapeBuilder()?.setFillColor(ColorParser.parseColor("#6243FF"))?.into(shapeLinearLayout)
                mDataBinding.teenageTextView.setTextColor(ColorParser.parseColor("#FFFFFF"))
            }
            else if (LocaleUtil.isMeizu()){
                mDataBinding.stateTextView.text = "青少年模式未开启"
                mDataBinding.stateTextView.setTextColor(ColorParser.parseColor("#131313"))
                val shapeLinearLayout = mDataBinding.mustTeenageAny
                shapeLinearLayout.getShapeBuilder()?.setFillColor(ColorParser.parseColor("#007EFF"))?.into(shapeLinearLayout)
                mDataBinding.teenageTextView.setTextColor(ColorParser.parseColor("#FFFFFF"))
            }
            else if (LocaleUtil.isHuawei()){
                mDataBinding.stateTextView.text = "未开启"
            }
            else{
                // Plain-title devices from the enabled chain, such as isVivo, land here unless
                // they also pass isHuawei, and get the same full sentence.
                mDataBinding.stateTextView.text = "青少年模式未开启"
            }

            mDataBinding.teenageTextView.text = "开启青少年模式"
            mDataBinding.root.findViewById<ImageView>(R.id.img_teenage)
                ?.setImageResource(R.drawable.ic_teenage)
        }
        // Runs after the device branches and overrides their icon, button background and button
        // text color whenever isNormalTheme() is true.
        if (LocaleUtil.isNormalTheme()){
            if (teenageEnabled) {
                mDataBinding.root.findViewById<ImageView>(R.id.img_teenage)
                    ?.setImageResource(R.drawable.ic_teenage_focus)
                mDataBinding.mustTeenageAny.setBackgroundResource(R.drawable.btn_red_selector)
                mDataBinding.teenageTextView.setTextColor(Color.WHITE)
            } else {
                mDataBinding.root.findViewById<ImageView>(R.id.img_teenage)
                    ?.setImageResource(R.drawable.ic_teenage)
                mDataBinding.mustTeenageAny.setBackgroundResource(R.drawable.btn_default_selector)
                mDataBinding.teenageTextView.setTextColor(Color.BLACK)
            }
        }

        // Paired with removeCallback in onDestroy, so notifications reach this activity only until
        // it is destroyed.
        TeenageModeManager.addCallback(this)
        setDebouncedClickListener(mDataBinding.mustBackAny) {
            finish()
        }

        setDebouncedClickListener(mDataBinding.mustTeenageAny){
            // 2: 关闭, 1: 已设置密码, 0: 未设置密码
            val mode = when {
                isTeenageEnabled() -> 2
                TeenageModeManager.hasPassword() -> 1
                else -> 0
            }
            TeenagePasswordActivity.launch(this, mode)
        }
    }

    private fun isTeenageEnabled(): Boolean {
        return teenageEnabled
    }

    override fun onDestroy() {
        super.onDestroy()
        TeenageModeManager.removeCallback(this)
    }

    /**
     * Catches changes made while this screen was not in front: a mismatch with the snapshot closes
     * it instead of redrawing it.
     */
    override fun onResume() {
        super.onResume()
        if (TeenageModeManager.isEnabled() != teenageEnabled) {
            finish()
        }
    }
    override fun statusBarView(): View? {
        // On isOppoTablet the status bar view is looked up in the layout, and findViewById gives
        // null if that id is absent there.
        return if (LocaleUtil.isOppoTablet()) mDataBinding.root.findViewById(R.id.v_status_bar) else super.statusBarView()
    }

}
