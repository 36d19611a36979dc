/*
 * Builds a membership dialog from a layout, pulses its agree button and wires its controls to
 * callbacks chosen by locale. Callers register handlers through the setters and then call show. A
 * click before a handler is set does nothing, because each invocation is null-safe. The dialog
 * dismisses itself when the hosting activity reaches ON_DESTROY. In the isLocaleU branch it also
 * runs a countdown to midnight in a text view, which is cancelled when the dialog is dismissed.
 */
package unnamed

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.icu.util.Calendar
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.whct.music.R

/**
 * 功能>>弹出会员弹窗
 */
class MemberDialog(
    activity: FragmentActivity,
) {
    private val dialog: Dialog
    /**
     * Receives true from the agree button and false from either the close icon or the disagree
     * text, depending on the locale branch.
     */
    private var onGranted: ((agree: Boolean) -> Unit)? = null
    private var onClose: (() -> Unit)? = null
    private var onSupport:(() -> Unit)? = null

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_member_dialog, null)

        dialog = ThemedDialog(activity).apply {
            setContentView(view)
            // Back presses and outside taps cannot close the dialog, so it only closes through
            // dismiss or the handlers the caller supplies.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        bindViews(view)
        // Dismissing on ON_DESTROY keeps the dialog from staying attached to a destroyed
        // activity's window.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) dialog.dismiss()
        })
    }

    private fun bindViews(view: View) {
        val buAgree: View = view.findViewById(R.id.buAgree)
        val tvDisagree: TextView = view.findViewById(R.id.tvDisagree)

        startPulseAnimation(buAgree)

        buAgree.setOnClickListener {
            onGranted?.invoke(true)
        }
        // In these locales the disagree text opens support, and the debounced close icon reports a
        // refusal through onGranted(false).
        if (LocaleUtil.isLocaleD() || LocaleUtil.isLocaleH() || LocaleUtil.isLocaleA() || LocaleUtil.isLocaleJ() ||
            LocaleUtil.isLocaleC() || LocaleUtil.isLocaleG() || LocaleUtil.isLocaleI() ||
            LocaleUtil.isLocaleV()
        ) {
            tvDisagree.setOnClickListener {
                onSupport?.invoke()
            }
            val ivClose = view.findViewById<View>(R.id.iv_dialog_dismiss)
            ivClose.clickWithDebounce {
                onGranted?.invoke(false)
            }
        } else if (LocaleUtil.isLocaleU()) {
            tvDisagree.setOnClickListener {
                onSupport?.invoke()
            }
            // The exit image here calls onClose rather than onGranted, so a refusal callback is
            // not sent from this branch.
            view.findViewById<ImageView>(R.id.d_img_exit).setOnClickListener {
                onClose?.invoke()
            }
            val tvLeftTime = view.findViewById<TextView>(R.id.vd_left_time)
            // 设置当前时间和23:59:59
            val currentTime = Calendar.getInstance()
            val currentHour = currentTime.get(Calendar.HOUR_OF_DAY) // 获取当前小时
            val currentMinute = currentTime.get(Calendar.MINUTE)    // 获取当前分钟
            val currentSecond = currentTime.get(Calendar.SECOND)    // 获取当前秒

            // Counts the seconds left until midnight; at 22:30:15 this gives 86400 - 79200 - 1800
            // - 15 = 5385.
            var seconds =
                24 * 3600 - (currentHour * 3600) - (currentMinute * 60) - currentSecond // 剩余秒数
            // The timer runs for that many seconds and ticks once per second, until the dialog is
            // dismissed.
            val countDown = object : CountDownTimer(seconds * 1000L, 1000) {

                // seconds is decremented before formatting, so 5385 is first shown as 01:29:44,
                // and later ticks count down from there.
                override fun onTick(millisUntilFinished: Long) {
                    // 每秒回调一次，更新剩余时间
                    seconds--

                    // 格式化时间
                    val hours = String.format("%02d", seconds / 3600) // 小时
                    val minutes = String.format("%02d", (seconds % 3600) / 60) // 分钟
                    val secs = String.format("%02d", seconds % 60) // 秒

                    // 更新UI
                    tvLeftTime.text = "$hours:$minutes:$secs"
                }

                override fun onFinish() {
                    // 倒计时结束后的操作
                }
            }.start() // 启动倒计时
            // Cancelling on dismiss stops the timer from updating tvLeftTime after the dialog is
            // gone.
            dialog.setOnDismissListener { countDown.cancel() }
        } else {
            // In all other locales the disagree text reports a refusal through onGranted(false),
            // and no close icon is wired.
            tvDisagree.setOnClickListener {
                onGranted?.invoke(false)
            }
        }
    }

    /**
     * Scales the view from 1 to 1.1 and back over one second on both axes together, repeating
     * indefinitely.
     */
    private fun startPulseAnimation(target: View) {
        val scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.1f, 1f)
        val scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.1f, 1f)

        scaleX.duration = 1000
        scaleY.duration = 1000
        scaleX.repeatCount = ObjectAnimator.INFINITE
        scaleY.repeatCount = ObjectAnimator.INFINITE

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.start()
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun setOnClose(onClose: () -> Unit) {
        this.onClose = onClose
    }

    fun setOnGranted(onGranted: (agree: Boolean) -> Unit) {
        this.onGranted = onGranted
    }

    fun setOnSupport(onSupport: () -> Unit) {
        this.onSupport = onSupport
    }
}
