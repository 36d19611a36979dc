/*
 * Takes a four-character password typed into one field and, depending on the mode extra, either
 * stores it or checks it before switching teenage mode. Every text change is examined, and nothing
 * happens below four characters. At four characters the result is applied and the screen closes;
 * on a mismatch the field is cleared for another try.
 */
package com.obsadex.play.teenage

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.widget.doAfterTextChanged
import com.jallenia.base.base.BaseViewModel
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityTeenagePasswordBinding
import com.whct.music.R

/**
 * The teenage-mode password: mode 0 sets it and turns the mode on, 1 checks it to turn the mode
 * on, 2 checks it to turn the mode off. The fourth digit decides; a wrong password is cleared.
 */
class TeenagePasswordActivity : BusinessBaseActivity<BaseViewModel<*>, ActivityTeenagePasswordBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_teenage_password

    override fun statusBarView(): View = mDataBinding.titleBar.vStatusBar

    override fun initView() {
        // A missing extra falls back to 0, which sets a password.
        val mode = intent.getIntExtra("mode", 0)
        mDataBinding.titleBar.tvTitle.text = if (mode == 0) "设置密码" else "输入密码"
        mDataBinding.titleBar.ivBack.setOnClickListener { finish() }
        mDataBinding.tvDesc.text = when (mode) {
            0 -> "请设置4位数字密码，开启青少年模式"
            1 -> "请输入密码，开启青少年模式"
            else -> "请输入密码，关闭青少年模式"
        }
        mDataBinding.etPassword.doAfterTextChanged {
            val password = it?.toString() ?: return@doAfterTextChanged
            if (password.length < 4) return@doAfterTextChanged
            if (mode == 0) {
                TeenageModeManager.setPassword(password)
            } else if (!TeenageModeManager.checkPassword(password)) {
                showToast("密码错误，请重新输入")
                // Clearing the text fires this listener again with an empty string, which the
                // length check ignores.
                mDataBinding.etPassword.text = null
                return@doAfterTextChanged
            }
            // Modes 0 and 1 turn the mode on and mode 2 turns it off. This notifies every
            // TeenageModeManager callback.
            TeenageModeManager.setEnabled(mode != 2)
            showToast(if (mode == 2) "青少年模式已关闭" else "青少年模式已开启")
            finish()
        }
    }

    override fun initDataObserver() {}

    companion object {
        fun launch(context: Context, mode: Int) {
            context.startActivity(Intent(context, TeenagePasswordActivity::class.java).putExtra("mode", mode))
        }
    }
}
