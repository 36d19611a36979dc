package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.jallenia.base.net.Result
import com.jallenia.base.util.ToastUtil
import com.obsadex.play.ui.mine.viewmodel.ContactServiceViewModel
import com.whct.music.R
import kotlinx.coroutines.launch

/** The app's dialog window: no title; its content draws its own background. */
class ThemedDialog(context: Context) : AppCompatDialog(context, R.style.ThemedDialog)

/**
 * A dialog_helper dialog showing [title] and [message]. With [onConfirm] it has buttons: cancel
 * closes it, confirm ([confirmText]) hands the dialog to [onConfirm]; without, it has none.
 */
internal fun helperDialog(
    activity: Activity,
    title: String,
    message: String?,
    confirmText: String = "确定",
    onConfirm: ((Dialog) -> Unit)?
): Dialog {
    /**
     * Inflated without a parent; setContentView below places it in the dialog.
     */
    val view = LayoutInflater.from(activity).inflate(R.layout.dialog_helper, null)
    val dialog = ThemedDialog(activity)
    dialog.setContentView(view)
    view.findViewById<TextView>(R.id.tv_dialog_title).text = title
    view.findViewById<TextView>(R.id.tv_dialog_message).apply {
        text = message
        // A null message hides the message line.
        showIf(message != null)
    }
    if (onConfirm == null) {
        // With no onConfirm the whole button row is hidden, so the caller has to close the dialog.
        view.findViewById<View>(R.id.ll_dialog_buttons).gone()
    } else {
        view.findViewById<View>(R.id.tv_dialog_cancel).setOnClickListener { dialog.dismiss() }
        view.findViewById<TextView>(R.id.tv_dialog_confirm).apply {
            text = confirmText
            // Confirm goes through clickWithTrigger, so a double tap within 500 ms runs onConfirm
            // once. Cancel has no such guard.
            clickWithTrigger { onConfirm(dialog) }
        }
    }
    /**
     * Returned unshown; the caller calls show().
     */
    return dialog
}

/**
 * Asks for a sheet name. Confirm hands the typed name and a `dismiss` to [onInput]; the dialog stays
 * open until [onInput] calls `dismiss` (from any thread).
 */
private fun showNameDialog(activity: Activity, title: String, onInput: (name: String, dismiss: () -> Unit) -> Unit) {
    lateinit var input: EditText
    val dialog = helperDialog(activity, title, null) { dialog ->
        val name = input.text.toString().trim()
        // A blank name only shows a toast and keeps the dialog open.
        if (name.isEmpty()) {
            Toast.makeText(activity, "请输入歌单名称", Toast.LENGTH_SHORT).show()
        } else {
            // The dialog is not closed here. onInput decides when, by calling dismiss.
            onInput(name) { dialog.dismiss() }
        }
    }
    // The input field is made visible only for name dialogs. The `!!` relies on dialog_helper
    // holding et_dialog_input.
    input = dialog.findViewById<EditText>(R.id.et_dialog_input)!!.apply { visible() }
    dialog.show()
}

object DialogHelper {
    /** A dialog that explains a step (no buttons); the caller shows and closes it. */
    fun createDialog(activity: FragmentActivity, title: String, message: String): Dialog =
        helperDialog(activity, title, message, onConfirm = null)

    /** [message] with cancel / go to settings; the latter closes it and runs [onConfirm]. */
    fun showSettingsDialog(activity: FragmentActivity, message: String, onConfirm: () -> Unit) {
        // "去设置" is the confirm button's text.
        helperDialog(activity, "权限设置", message, "去设置") {
            it.dismiss()
            onConfirm()
        }.show()
    }

    /** [message] with cancel / confirm; confirm closes it and runs [onSure]. */
    fun showConfirmDialog(activity: Activity, message: String = "确定删除选中的歌曲吗？", onSure: () -> Unit) {
        // By default the message asks about deleting the selected songs, as the two delete
        // shortcuts below rely on.
        helperDialog(activity, "提示", message) {
            it.dismiss()
            onSure()
        }.show()
    }

    fun showConfirm(activity: Activity, message: String, onConfirm: () -> Unit) =
        showConfirmDialog(activity, message, onConfirm)

    fun showDeleteConfirmDialog(activity: Activity, onSure: () -> Unit) = showConfirmDialog(activity, onSure = onSure)

    fun showRemoveConfirm(activity: Activity, onConfirm: () -> Unit) = showConfirmDialog(activity, onSure = onConfirm)

    fun showCreateSheetDialog(activity: Activity, onCreate: (name: String, dismiss: () -> Unit) -> Unit) =
        showNameDialog(activity, "新建歌单", onCreate)

    /** Fetches the customer-service phone and shows it; "拨打" opens the dialer with it. */
    fun showContactDialog(activity: FragmentActivity) {
        // Runs in the activity's lifecycleScope, so the request is cancelled if the activity is
        // destroyed.
        activity.lifecycleScope.launch {
            // Activity-scoped, so this activity's later calls reuse the same view model.
            val result = ViewModelProvider(activity)[ContactServiceViewModel::class.java].getPhone()
            // A failed request, or any missing field along the way, gives null and ends in the
            // failure toast.
            val phone = (result as? Result.Success)?.data?.info?.service_number
            if (phone.isNullOrEmpty()) {
                ToastUtil.showShort("获取电话号码失败")
            } else {
                helperDialog(activity, "联系客服", "客服电话：$phone", "拨打") {
                    it.dismiss()
                    // ACTION_DIAL only fills the number into the dialer; the user still places the
                    // call.
                    activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
                }.show()
            }
        }
    }
}

object DialogUtils {
    fun showCreateSheetDialog(activity: FragmentActivity, onCreate: (name: String, dismiss: () -> Unit) -> Unit) =
        DialogHelper.showCreateSheetDialog(activity, onCreate)
}

object SheetDialogs {
    fun showRename(activity: Activity, onRename: (newName: String, dismiss: () -> Unit) -> Unit) =
        showNameDialog(activity, "重命名歌单", onRename)

    fun showDelete(activity: Activity, onConfirm: () -> Unit) =
        DialogHelper.showConfirmDialog(activity, "确定删除该歌单吗？", onConfirm)
}

/** A long-pressed row's options under [anchor]: the first (cancel) and delete, each closing it. */
class ItemOptionsPopup(private val anchor: View, private val onFirst: () -> Unit, private val onDelete: () -> Unit) {
    fun show() {
        val view = LayoutInflater.from(anchor.context).inflate(R.layout.popup_item_options, null)
        // Focusable, so the popup takes key input and the back key closes it.
        val popup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        view.findViewById<View>(R.id.tv_popup_first).setOnClickListener {
            popup.dismiss()
            onFirst()
        }
        view.findViewById<View>(R.id.tv_popup_delete).setOnClickListener {
            popup.dismiss()
            onDelete()
        }
        // Shown just below the long-pressed row.
        popup.showAsDropDown(anchor)
    }
}

typealias LongPressPopup = ItemOptionsPopup

/**
 * AddToSheetDialog and SelectSheetDialog are both names for the same BottomAddToSheetDialog.
 */
typealias AddToSheetDialog = com.obsadex.play.ui.dialog.BottomAddToSheetDialog

typealias SelectSheetDialog = com.obsadex.play.ui.dialog.BottomAddToSheetDialog
