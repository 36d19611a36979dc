package com.obsadex.play.ui.dialog

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.obsadex.play.awaitMain
import com.obsadex.play.latestToast
import com.whct.music.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BottomAddToSheetDialogTest {
    private fun createSheet(sheetDialog: android.app.Dialog, typed: String): android.app.Dialog {
        sheetDialog.findViewById<View>(R.id.must_add_any).performClick()
        val createDialog = ShadowDialog.getLatestDialog()
        createDialog.findViewById<EditText>(R.id.et_dialog_input).setText(typed)
        createDialog.findViewById<View>(R.id.tv_dialog_confirm).performClick()
        return createDialog
    }

    @Test
    fun theCreateSheetDialogHandsTheTypedNameAndStaysOpenUntilTheSheetIsStored() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        BottomAddToSheetDialog(activity).show()
        val sheetDialog = ShadowDialog.getLatestDialog()
        val list = sheetDialog.findViewById<RecyclerView>(R.id.must_recycler_view)

        val created = createSheet(sheetDialog, " 跑步 ")
        awaitMain { !created.isShowing && list.childCount == 1 }
        assertEquals("跑步", list.getChildAt(0).findViewById<TextView>(com.jallenia.base.R.id.tvTitle).text)

        val duplicate = createSheet(sheetDialog, "跑步")
        awaitMain { latestToast() == "歌单名称已存在" }
        assertTrue(duplicate.isShowing)
    }
}
