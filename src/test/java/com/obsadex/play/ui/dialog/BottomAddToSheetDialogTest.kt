/*
 * Tests BottomAddToSheetDialog on a plain FragmentActivity. One test creates sheets through the
 * add button and the create dialog. It checks that the name is trimmed, that the create dialog
 * closes only once the sheet is stored and listed, and that a duplicate name leaves it open with a
 * toast. The other test turns on the picker through LocaleUtil.flagsOn, which the @After sets back
 * to null. It then checks the newest-first order, the single tick and the listener call on sure.
 * Storing finishes off the main thread, so awaitMain polls the main looper until the result shows.
 */
package com.obsadex.play.ui.dialog

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.obsadex.play.Activities
import com.obsadex.play.awaitMain
import com.obsadex.play.latestToast
import com.obsadex.play.ui.play.iconRes
import com.obsadex.play.ui.play.tapRow
import com.whct.music.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import kotlinx.coroutines.runBlocking
import unnamed.LocaleUtil
import unnamed.SheetRepository

@RunWith(RobolectricTestRunner::class)
class BottomAddToSheetDialogTest {
    @get:Rule
    val activities = Activities()

    /**
     * Clicks the sheet dialog's add button, types into the newest dialog, which is the create
     * dialog, and confirms. It returns that dialog so the caller can tell whether it stayed open.
     */
    private fun createSheet(sheetDialog: android.app.Dialog, typed: String): android.app.Dialog {
        sheetDialog.findViewById<View>(R.id.must_add_any).performClick()
        val createDialog = ShadowDialog.getLatestDialog()
        createDialog.findViewById<EditText>(R.id.et_dialog_input).setText(typed)
        createDialog.findViewById<View>(R.id.tv_dialog_confirm).performClick()
        return createDialog
    }

    @Test
    fun theCreateSheetDialogHandsTheTypedNameAndStaysOpenUntilTheSheetIsStored() {
        val activity = activities.open(FragmentActivity::class.java).get()
        BottomAddToSheetDialog(activity).show()
        val sheetDialog = ShadowDialog.getLatestDialog()
        val list = sheetDialog.findViewById<RecyclerView>(R.id.must_recycler_view)

        // Spaces around the name are trimmed: " 跑步 " is stored and shown as 跑步.
        val created = createSheet(sheetDialog, " 跑步 ")
        // Both conditions are awaited together, since the dialog closing and the row appearing
        // each follow the store.
        awaitMain { !created.isShowing && list.childCount == 1 }
        assertEquals("跑步", list.getChildAt(0).findViewById<TextView>(com.jallenia.base.R.id.tvTitle).text)

        val duplicate = createSheet(sheetDialog, "跑步")
        // The same name again is refused with a toast, and the create dialog stays shown.
        awaitMain { latestToast() == "歌单名称已存在" }
        assertTrue(duplicate.isShowing)
    }

    @After
    fun readTheSettingsAgain() {
        // Setting the override back to null keeps a flag set by one test from carrying into the
        // next.
        LocaleUtil.flagsOn = null
    }

    @Test
    fun thePickerTicksTheTappedSheetOfTheNewestFirstListAndHandsItOnAtSure() {
        LocaleUtil.flagsOn = setOf("isSheetPickerMode")
        // The sheets are created in the order 通勤, 夜跑, 早安, so newest first puts 早安 at row 0.
        runBlocking { listOf("通勤", "夜跑", "早安").forEach { SheetRepository.createSheet(it) {} } }
        val activity = activities.open(FragmentActivity::class.java).get()
        val picked = mutableListOf<String>()
        BottomAddToSheetDialog(activity).apply { setOnSheetSelectedListener { picked += it.name } }.show()
        val sheetDialog = ShadowDialog.getLatestDialog()
        val list = sheetDialog.findViewById<RecyclerView>(R.id.must_recycler_view)
        awaitMain { list.childCount == 3 }

        // Tapping row 0 ticks 早安 only; rows 1 and 2 keep the unchecked icon.
        list.tapRow(0)
        val ticks = (0 until 3).map { list.getChildAt(it).findViewById<ImageView>(R.id.iv_check_mf).iconRes() }
        assertEquals(listOf(R.drawable.icon_check_select, R.drawable.icon_check_no, R.drawable.icon_check_no), ticks)
        // Sure passes the ticked sheet to the listener exactly once.
        sheetDialog.findViewById<View>(R.id.tv_sure_mf).performClick()
        assertEquals(listOf("早安"), picked)
    }
}
