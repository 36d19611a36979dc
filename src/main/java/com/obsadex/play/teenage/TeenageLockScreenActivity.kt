/*
 * Shows a full-screen guardian lock that pauses playback, explains the limit that was hit, and
 * takes a four-digit password typed into one edit text whose content is mirrored into four boxes.
 * Each text change redraws the boxes through renderPasswordState. When the fourth character
 * arrives, TeenageLockController checks the password: a match unlocks and finishes, and a mismatch
 * shows a toast and clears the field. The activity attaches itself to TeenageLockController in
 * initView and detaches in onDestroy. The shown code closes the screen on a correct password or
 * from onUsageWindowEnded, and back presses are swallowed.
 */
package com.obsadex.play.teenage

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityTeenageLockScreenBinding
import com.jallenia.base.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import com.whct.music.R
import snow.player.lifecycle.PlayerViewModel
import unnamed.AppNavigator
import unnamed.LocaleUtil
import unnamed.appendText
import unnamed.bindPlayerViewModel
import unnamed.colorOf
import unnamed.setBoxNormal
import unnamed.setBoxSelected
import unnamed.span
import unnamed.toColor

class TeenageLockScreenActivity : BusinessBaseActivity<BaseViewModel<*>, ActivityTeenageLockScreenBinding>(),
    LockStateListener {
    /**
     * Assigned at the start of initView, so reading it before initView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var playerViewModel: PlayerViewModel

    /**
     * Left empty because the screen reacts only to the text watcher and the lock listener
     * callbacks, not to observed data.
     */
    override fun initDataObserver() {}

    override fun getLayoutId(): Int = R.layout.activity_teenage_lock_screen

    override fun statusBarView(): View? {
        // In the status-bar-view variant the layout's own v_status_bar view serves as the status
        // bar view; every other variant uses the base class's choice.
        return if (LocaleUtil.isStatusBarViewVariant()) mDataBinding.root.findViewById(R.id.v_status_bar) else super.statusBarView()
    }

    override fun initView() {
        // The ViewModel is scoped to this activity, so it is created fresh for each lock screen
        // and bound before pause is called on it.
        playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        bindPlayerViewModel(this, playerViewModel)
        // Pausing here stops playback while the lock screen is up, whatever was playing when it
        // was launched.
        playerViewModel.pause()
        // There are three bar setups. Title-bar variants fit title_bar below the status bar with
        // dark icons. Mint, dark-navigation and night-limit variants use light icons and a black
        // navigation bar. All remaining variants only switch to dark icons.
        if (LocaleUtil.isPurpleVariant() || LocaleUtil.isIndigoVariant() || LocaleUtil.isBulletShapeVariant() ||
            LocaleUtil.isTitleBarVariant() || LocaleUtil.isDailyAndNightLimitVariant() || LocaleUtil.isBlueVariant()) {
            ImmersionBar.with(this)
                .titleBar(com.jallenia.base.R.id.title_bar)
                .statusBarDarkFont(true)
                .init()
        } else {
            if (LocaleUtil.isMintVariant() || LocaleUtil.isDarkNavigationVariant() || LocaleUtil.isNightLimitVariant()) {
                ImmersionBar.with(this, false)
                    .statusBarDarkFont(false)
                    .navigationBarColorInt(Color.BLACK)
                    .init()
            } else {
                ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init()
            }
        }
        // A missing extra reads as 0. Type 0 picks the usage-time message, worded per variant. Any
        // other value, for example start(context, 1), shows the forbidden-period message.
        val type = intent.getIntExtra("type", 0)
        mDataBinding.mustDescTv.text = if (type == 0) {
            if (LocaleUtil.isIndigoVariant()) {
                // For Indigo the sentence is built as spans so that only the duration is tinted
                // #6243FF, with the text around it in #131313.
                span {
                    span("您已累计观看") { textColor("#131313".toColor()) }
                    span("40分钟") { textColor("#6243FF".toColor()) }
                    span("，今日无法继续使用。如需继续使用，可由监护人输入密码。请合理安排时间。") { textColor("#131313".toColor()) }
                }
            } else if (LocaleUtil.isTitleBarVariant() || LocaleUtil.isBlueVariant() || LocaleUtil.isDarkNavigationVariant()) {
                "今日使用时间已达到40分钟后，或者每日晚上10点至早上6点期间，无法继续使用App，由监护人输入密码后继续使用。"
            } else if (LocaleUtil.isDailyAndNightLimitVariant()) {
                "今日使用时长已达40分钟后，或者每日晚上10点至早上6点期间，无法继续使用App，由监护人输入密码后继续使用"
            } else if (LocaleUtil.isNightLimitVariant()) {
                "每日晚上10点至早上6点期间，无法继续使用App，由监护人输入密码后继续使用"
            } else {
                "您已累计观看40分钟，今日无法继续使用。如需继续使用，可由监护人输入密码。请合理安排时间。"
            }
        } else {
            "您现在正在禁止使用时间段内，无法继续使用。如需继续使用，可由监护人输入密码。请合理安排时间。"
        }
        requestInputFocus()
        // Registers this screen with the controller; the matching detach is in onDestroy.
        TeenageLockController.attach(this)
        mDataBinding.mustInputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is ignored, so the boxes keep their last drawing.
                s ?: return
                val password = s.toString()
                val length = password.length
                // Redrawing comes before the check so the fourth mask character is drawn even when
                // the check then clears the field.
                renderPasswordState(length)
                // The check runs only at exactly four characters. For example, typing "12" only
                // shows two marks and highlights box three.
                if (length == 4) {
                    if (TeenageLockController.checkPassword(password)) {
                        // Unlock is called before finish, so the controller's state changes before
                        // the activity closes.
                        TeenageLockController.unlock()
                        finish()
                    } else {
                        showToast("密码错误，请重新输入")
                        // Clearing the text fires afterTextChanged again with length 0, which
                        // empties all four boxes and highlights the first one for a fresh attempt.
                        mDataBinding.mustInputEt.text = null
                    }
                }
            }
        })

        // These variants wire btn_customer. The safe-call skips layouts that lack the view instead
        // of crashing.
        if (LocaleUtil.isFilledBoxVariant() || LocaleUtil.isTitleBarVariant() || LocaleUtil.isDarkNavigationVariant() || LocaleUtil.isNightLimitVariant()) {
            mDataBinding.root.findViewById<View?>(R.id.btn_customer)?.setOnClickListener {
                AppNavigator.openCustomerService(this)
            }
        }


        if (LocaleUtil.isSkyBlueVariant() || LocaleUtil.isVioletVariant() || LocaleUtil.isBulletShapeVariant() || LocaleUtil.isThemeColorVariant() || LocaleUtil.isDailyAndNightLimitVariant() || LocaleUtil.isBlueVariant()) {
            // A second set of variants uses the btn_customer_mf id for the same customer-service
            // action.
            mDataBinding.root.findViewById<View?>(R.id.btn_customer_mf)?.setOnClickListener {
                AppNavigator.openCustomerService(this)
            }
        }

        if (LocaleUtil.isMintVariant()) {
            fv<TextView>(R.id.btn_customer).apply {
                // LinkMovementMethod is needed for the clickable span to receive taps. The
                // transparent highlight hides the tint that otherwise flashes over the tapped
                // link.
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = Color.TRANSPARENT
                text = span {
                    appendText("忘记密码？请")
                    span("联系客服") {
                        textColor("#FFFF4C4C".toColor())
                        textStyle("bold")
                        onClick {
                            AppNavigator.openCustomerService(this@TeenageLockScreenActivity)
                        }
                    }
                }
            }
        }
    }

    // Masks the entered digits and highlights the box for the next one.
    private fun renderPasswordState(length: Int) {
        // The when takes the first variant that matches, so its order decides the accent if more
        // than one variant check is true.
        val selectedAccent = when {
            LocaleUtil.isRedVariant() -> "#FF4C4C".toColor()
            LocaleUtil.isRoseVariant() -> "#FE2E54".toColor()
            LocaleUtil.isPurpleVariant() -> "#8000FF".toColor()
            LocaleUtil.isSkyBlueVariant() -> "#0DB3EA".toColor()
            LocaleUtil.isMintVariant() -> "#FF00E3B5".toColor()
            LocaleUtil.isIndigoVariant() -> "#6243FF".toColor()
            LocaleUtil.isVioletVariant() -> "#C800FF".toColor()
            LocaleUtil.isThemeColorVariant() -> colorOf(R.color.colorTheme)
            LocaleUtil.isBlueVariant() -> "#FF0060FF".toColor()
            else -> "#FF66A1".toColor()
        }
        // This colour is used only by the plain background-colour style of the boxes below, not by
        // the drawable or setBoxNormal styles.
        val normalAccent = when {
            LocaleUtil.isVioletVariant() -> "#CCCCCC".toColor()
            LocaleUtil.isThemeColorVariant() -> colorOf(R.color.common_content_text)
            else -> "#D8D8D8".toColor()
        }
        // The mask character shown in each filled box differs per variant, with "*" as the
        // fallback.
        val displayChar = when {
            LocaleUtil.isFilledBoxVariant() || LocaleUtil.isStatusBarViewVariant() || LocaleUtil.isIndigoVariant() -> "·"
            LocaleUtil.isBulletShapeVariant() || LocaleUtil.isDailyAndNightLimitVariant() || LocaleUtil.isBlueVariant() -> "•"
            LocaleUtil.isNightLimitVariant() -> "●"
            else -> "*"
        }
        // Every call first clears all four boxes and resets their style, then redraws from length
        // alone. The result depends only on the current length and never on earlier calls;
        // deleting a digit therefore redraws correctly.
        mDataBinding.mustInput1Tv.text = ""
        mDataBinding.mustInput2Tv.text = ""
        mDataBinding.mustInput3Tv.text = ""
        mDataBinding.mustInput4Tv.text = ""
        // The box style family is chosen in the same variant order in both the reset and the
        // highlight steps, so a box is never reset in one style and highlighted in another.
        if (LocaleUtil.isStatusBarViewVariant() || LocaleUtil.isBlueVariant() || LocaleUtil.isDarkNavigationVariant() || LocaleUtil.isNightLimitVariant()) {
            mDataBinding.mustInput1Any.setBackgroundResource(R.drawable.bg_teenage_password_shape_normal)
            mDataBinding.mustInput2Any.setBackgroundResource(R.drawable.bg_teenage_password_shape_normal)
            mDataBinding.mustInput3Any.setBackgroundResource(R.drawable.bg_teenage_password_shape_normal)
            mDataBinding.mustInput4Any.setBackgroundResource(R.drawable.bg_teenage_password_shape_normal)
        } else if (LocaleUtil.isBulletShapeVariant() || LocaleUtil.isDailyAndNightLimitVariant()) {
            setBoxNormal(mDataBinding.mustInput1Any)
            setBoxNormal(mDataBinding.mustInput2Any)
            setBoxNormal(mDataBinding.mustInput3Any)
            setBoxNormal(mDataBinding.mustInput4Any)
        } else {
            mDataBinding.mustInput1Any.setBackgroundColor(normalAccent)
            mDataBinding.mustInput2Any.setBackgroundColor(normalAccent)
            mDataBinding.mustInput3Any.setBackgroundColor(normalAccent)
            mDataBinding.mustInput4Any.setBackgroundColor(normalAccent)
        }
        when (length) {
            // For one to three characters, boxes 1..length get the mask and box length+1 gets the
            // selected style. For example, length 2 marks boxes one and two and highlights box
            // three.
            1 -> {
                mDataBinding.mustInput1Tv.text = displayChar
                // The filled-box variant also paints the entered boxes with the selected accent,
                // on top of highlighting the next box.
                if (LocaleUtil.isFilledBoxVariant()) {
                    mDataBinding.mustInput1Any.setBackgroundColor(selectedAccent)
                }
                if (LocaleUtil.isStatusBarViewVariant() || LocaleUtil.isBlueVariant() || LocaleUtil.isDarkNavigationVariant() || LocaleUtil.isNightLimitVariant()) {
                    mDataBinding.mustInput2Any.setBackgroundResource(R.drawable.bg_teenage_password_shape_selected)
                } else if (LocaleUtil.isBulletShapeVariant() || LocaleUtil.isDailyAndNightLimitVariant()) {
                    setBoxSelected(mDataBinding.mustInput2Any)
                } else {
                    mDataBinding.mustInput2Any.setBackgroundColor(selectedAccent)
                }
            }

            2 -> {
                mDataBinding.mustInput1Tv.text = displayChar
                mDataBinding.mustInput2Tv.text = displayChar
                if (LocaleUtil.isFilledBoxVariant()) {
                    mDataBinding.mustInput1Any.setBackgroundColor(selectedAccent)
                    mDataBinding.mustInput2Any.setBackgroundColor(selectedAccent)
                }
                if (LocaleUtil.isStatusBarViewVariant() || LocaleUtil.isBlueVariant() || LocaleUtil.isDarkNavigationVariant() || LocaleUtil.isNightLimitVariant()) {
                    mDataBinding.mustInput3Any.setBackgroundResource(R.drawable.bg_teenage_password_shape_selected)
                } else if (LocaleUtil.isBulletShapeVariant() || LocaleUtil.isDailyAndNightLimitVariant()) {
                    setBoxSelected(mDataBinding.mustInput3Any)
                } else {
                    mDataBinding.mustInput3Any.setBackgroundColor(selectedAccent)
                }
            }

            3 -> {
                mDataBinding.mustInput1Tv.text = displayChar
                mDataBinding.mustInput2Tv.text = displayChar
                mDataBinding.mustInput3Tv.text = displayChar
                if (LocaleUtil.isFilledBoxVariant()) {
                    mDataBinding.mustInput1Any.setBackgroundColor(selectedAccent)
                    mDataBinding.mustInput2Any.setBackgroundColor(selectedAccent)
                    mDataBinding.mustInput3Any.setBackgroundColor(selectedAccent)
                }
                if (LocaleUtil.isStatusBarViewVariant() || LocaleUtil.isBlueVariant() || LocaleUtil.isDarkNavigationVariant() || LocaleUtil.isNightLimitVariant()) {
                    mDataBinding.mustInput4Any.setBackgroundResource(R.drawable.bg_teenage_password_shape_selected)
                } else if (LocaleUtil.isBulletShapeVariant() || LocaleUtil.isDailyAndNightLimitVariant()) {
                    setBoxSelected(mDataBinding.mustInput4Any)
                } else {
                    mDataBinding.mustInput4Any.setBackgroundColor(selectedAccent)
                }
            }

            // At four characters all boxes are masked and none is highlighted, since there is no
            // next box.
            4 -> {
                mDataBinding.mustInput1Tv.text = displayChar
                mDataBinding.mustInput2Tv.text = displayChar
                mDataBinding.mustInput3Tv.text = displayChar
                mDataBinding.mustInput4Tv.text = displayChar
            }

            else -> {
                if (LocaleUtil.isStatusBarViewVariant() || LocaleUtil.isBlueVariant() || LocaleUtil.isDarkNavigationVariant() || LocaleUtil.isNightLimitVariant()) {
                    mDataBinding.mustInput1Any.setBackgroundResource(R.drawable.bg_teenage_password_shape_selected)
                } else if (LocaleUtil.isBulletShapeVariant() || LocaleUtil.isDailyAndNightLimitVariant()) {
                    setBoxSelected(mDataBinding.mustInput1Any)
                } else {
                    mDataBinding.mustInput1Any.setBackgroundColor(selectedAccent)
                }
            }
        }
    }

    private fun requestInputFocus() {
        mDataBinding.mustInputEt.requestFocus()
        // Focus is requested at once, but showing the keyboard is posted 500 ms later so the view
        // is attached and focused before the input method is asked. SHOW_IMPLICIT lets the system
        // decline the request.
        mDataBinding.mustInputEt.postDelayed({
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(mDataBinding.mustInputEt, InputMethodManager.SHOW_IMPLICIT)
        }, 500)
    }

    /**
     * Lock-listener callback. It announces that the forbidden period has ended and closes the
     * screen without asking for a password.
     */
    override fun onUsageWindowEnded() {
        showToast("已离开禁止使用时间段")
        finish()
    }

    /**
     * Only forwards to the interface's default, so a lock-state change does not alter this screen
     * in the shown code.
     */
    override fun applyLockState(locked: Boolean) {
        super.applyLockState(locked)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the attach made in initView once the activity is destroyed, whatever the reason
        // for closing.
        TeenageLockController.detach(this)
    }

    /**
     * Because super is not called, the default back handling never finishes the activity.
     */
    override fun onBackPressed() {
        // 青少年锁屏页不允许返回，只能输密码解锁
    }

    companion object {
        fun start(context: Context, type: Int) {
            val intent = Intent(context, TeenageLockScreenActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, such as an
            // application context. The type extra is read back in initView to choose the message.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
