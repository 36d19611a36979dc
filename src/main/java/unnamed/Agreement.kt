/*
 * Shows the first-launch agreement in one of two layouts and makes startup wait for an answer.
 * Both builders pass their root and buttons to show, which makes the dialog non-cancelable, so
 * only the agree and refuse buttons close it.
 */
package unnamed

import android.app.Activity
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.play.databinding.DialogAgreementStrictModeBinding
import com.obsadex.play.databinding.DialogYinsiNewBinding
import com.obsadex.play.ui.main.AgreementAdapter
import com.obsadex.play.ui.main.AgreementModel
import com.whct.music.R

/**
 * 首次启动的协议弹窗：[showStrictMode] 逐条列出协议要点（严格模式），[showPrivacy] 为普通隐私提示。
 * 同意后关闭弹窗并回调 onAgree；不同意则退出应用。两处调用的第二个参数都是 true。
 */
object AgreementDialog {

    fun showStrictMode(activity: Activity, flag: Boolean, onAgree: () -> Unit) {
        val binding = DialogAgreementStrictModeBinding.inflate(LayoutInflater.from(activity))
        binding.rvAgreement.layoutManager = LinearLayoutManager(activity)
        binding.rvAgreement.adapter = AgreementAdapter().apply {
            // Each line of the agreement_items string array becomes a row with the app logo as its
            // icon.
            setList(activity.resources.getStringArray(R.array.agreement_items).map { AgreementModel(R.drawable.icon_app_logo, it) })
        }
        show(activity, binding.root, binding.tvAgree, binding.tvRefuse, onAgree)
    }

    fun showPrivacy(activity: Activity, flag: Boolean, onAgree: () -> Unit) {
        val binding = DialogYinsiNewBinding.inflate(LayoutInflater.from(activity))
        show(activity, binding.root, binding.tvAgree, binding.tvRefuse, onAgree)
    }

    private fun show(activity: Activity, root: android.view.View, agree: android.view.View, refuse: android.view.View, onAgree: () -> Unit) {
        val dialog = ThemedDialog(activity)
        dialog.setContentView(root)
        // Back presses and outside taps do not close the dialog, so the user has to choose one of
        // the two buttons.
        dialog.setCancelable(false)
        agree.setOnClickListener {
            // The dialog is dismissed before the callback, so onAgree runs with it already closed.
            dialog.dismiss()
            onAgree()
        }
        refuse.setOnClickListener {
            dialog.dismiss()
            // Only the host activity is finished; the dialog is dismissed first.
            activity.finish()
        }
        dialog.show()
    }
}
