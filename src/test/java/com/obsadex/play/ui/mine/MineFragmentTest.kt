/*
 * Opens MainActivity, taps through to the Mine tab and drives it against the test backend: the
 * lists' counts and the screens each row starts, the timer and support rows of the reward-support
 * edition, creating sheets, and switching teenage mode with a password. Each test starts the
 * backend and pins the clock the teenage lock reads; openMine can switch LocaleUtil's flags to
 * another edition before the activity opens, and defaultEdition clears them after every test.
 * Screens started from Mine are read from the activity's started-activity queue and, where the
 * test goes on inside them, opened through the Activities rule.
 */
package com.obsadex.play.ui.mine

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsadex.play.Activities
import com.obsadex.play.TestBackend
import com.obsadex.play.awaitMain
import com.obsadex.play.db.table.SheetEntity
import com.obsadex.play.latestToast
import com.obsadex.play.teenage.TeenageActivity
import com.obsadex.play.teenage.TeenageLockController
import com.obsadex.play.teenage.TeenagePasswordActivity
import com.obsadex.play.ui.main.MainActivity
import com.obsadex.play.ui.main.openTab
import com.obsadex.play.ui.mine.activity.CollectionPlayListActivity
import com.obsadex.play.ui.mine.activity.RecentlyPlayListActivity
import com.obsadex.play.ui.mine.activity.SetActivity
import com.obsadex.play.ui.mine.fragment.MineFragment
import com.obsadex.play.ui.mymusic.activity.OftenActivity
import com.obsadex.play.ui.play.backendSongs
import com.obsadex.play.ui.play.idle
import com.obsadex.play.ui.play.play
import com.obsadex.play.ui.play.tapRow
import com.obsadex.play.ui.sheet.SheetActivity
import com.obsadex.play.ui.timer.TimerActivity
import com.whct.music.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.LocaleUtil
import java.util.Calendar

/** The Mine tab in the shipped edition (the list-count one, which shows the lists' counts and the sheets). */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    @get:Rule
    val activities = Activities()

    private lateinit var main: MainActivity
    private lateinit var mine: MineFragment

    @Before
    fun backend() {
        TestBackend.start()
        // The lock's clock always reads noon of the current day, so the outcome does not depend on
        // the hour the tests run at.
        TeenageLockController.now = { Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12) } }
    }

    /** Opens the Mine tab, in another edition when [flags] are given. */
    private fun openMine(vararg flags: String) {
        // Flags must be set before the activity opens; with none given the default edition is
        // kept.
        if (flags.isNotEmpty()) LocaleUtil.flagsOn = flags.toSet()
        main = activities.open(MainActivity::class.java).get()
        mine = main.openTab()
    }

    @After
    fun defaultEdition() {
        // Resetting to null after each test keeps one test's edition out of the next.
        LocaleUtil.flagsOn = null
    }

    private fun sheets() = mine.requireView().findViewById<RecyclerView>(R.id.rv_list_ring_bill)

    private fun createSheet(name: String) {
        // the create entry, inside the adapter's header
        (sheets().getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        // The dialog is the newest one shown, opened by the click above; confirming submits the
        // typed name.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_dialog_input).setText(name)
        dialog.findViewById<View>(R.id.tv_dialog_confirm).performClick()
    }

    /**
     * Each call takes the next queued start, so each click's screen is read once, in order.
     */
    private fun nextStarted() = shadowOf(main).nextStartedActivity

    @Test
    fun showsTheListsCountsAndOpensEachListAndTheSettings() {
        openMine()
        val view = mine.requireView()
        for (count in listOf(R.id.tv_recently_count, R.id.tv_like_count, R.id.tv_often_count)) {
            // The counts load asynchronously, so each is polled until it reads 0, the value with
            // nothing stored.
            awaitMain { view.findViewById<TextView>(count).text.toString() == "0" }
        }
        val screens = mapOf(
            R.id.rl_recently to RecentlyPlayListActivity::class.java,
            R.id.rl_like to CollectionPlayListActivity::class.java,
            R.id.must_often_any to OftenActivity::class.java,
            R.id.btn_setting to SetActivity::class.java,
        )
        for ((row, screen) in screens) {
            view.findViewById<View>(row).performClick()
            assertEquals(screen.name, nextStarted().component?.className)
        }
    }

    @Test
    fun theTimerEditionsRowsOpenTheTimerShowTheTimeLeftAndThankForSupport() {
        play(backendSongs())
        openMine("isRewardSupportApp")
        mine.requireView().findViewById<View>(R.id.rl_timer).performClick()
        // The timer screen is opened from the intent Mine started, so it is the screen that tab
        // launched.
        val timer = activities.open(TimerActivity::class.java, nextStarted()).get()
        idle()
        timer.findViewById<RecyclerView>(R.id.recycler_view).tapRow(1)
        // Tapping row 1 is expected to leave ten minutes, which Mine shows in full-width
        // parentheses.
        awaitMain { mine.requireView().findViewById<TextView>(R.id.must_timer_tv).text.toString() == "（10:00）" }
        // the support row: the reward video has no fill and closes at once, then the thanks
        mine.requireView().findViewById<View>(R.id.rl_support).performClick()
        assertEquals("感谢支持", latestToast())
    }

    @Test
    fun showsVersionAndSheetsCreatesOneRefusesADuplicateAndOpensIt() {
        openMine()
        assertTrue(mine.mDataBinding.tvMineVersion.text.startsWith("当前版本： 1.0.0 001"))
        createSheet("跑步")
        // Two children: the header at index 0 holding the create entry, and the new sheet.
        awaitMain { sheets().childCount == 2 }
        val row = sheets().getChildAt(1)
        assertEquals("跑步", row.findViewById<TextView>(R.id.tv_sheet_name).text.toString())
        assertEquals("0首", row.findViewById<TextView>(R.id.tv_sheet_count).text.toString())

        createSheet("跑步")
        awaitMain { latestToast() == "歌单名称已存在" }
        // The duplicate is refused with a toast and no row is added.
        assertEquals(2, sheets().childCount)

        row.performClick()
        val intent = nextStarted()
        assertEquals(SheetActivity::class.java.name, intent.component?.className)
        // The sheet screen gets the whole SheetEntity as a Serializable extra under "entity".
        assertEquals("跑步", (intent.getSerializableExtra("entity") as SheetEntity).name)
    }

    /**
     * Walks Mine, the teenage screen and the password screen, typing the password without pressing
     * any button; the looper is idled so whatever the text change posts has run before the caller
     * checks the status.
     */
    private fun enterPassword(password: String): TeenagePasswordActivity {
        mine.mDataBinding.rlTeenageMode.performClick()
        val teenage = activities.open(TeenageActivity::class.java, shadowOf(main).nextStartedActivity).get()
        teenage.mDataBinding.mustTeenageAny.performClick()
        val intent = shadowOf(teenage).nextStartedActivity
        val screen = activities.open(TeenagePasswordActivity::class.java, intent).get()
        screen.mDataBinding.etPassword.setText(password)
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @Test
    fun teenageModeTurnsOnWithANewPasswordAndOffOnlyWithThatPassword() {
        openMine()
        assertEquals("未开启", mine.mDataBinding.tvTeenageStatus.text.toString())
        enterPassword("1234")
        assertEquals("已开启", mine.mDataBinding.tvTeenageStatus.text.toString())

        // With the mode on, a different password is rejected with a toast and leaves the mode on.
        val wrong = enterPassword("4321")
        assertEquals("密码错误，请重新输入", latestToast())
        assertEquals("已开启", mine.mDataBinding.tvTeenageStatus.text.toString())
        // Retyping on the same screen is enough: the right password turns the mode off and closes
        // the screen.
        wrong.mDataBinding.etPassword.setText("1234")
        assertEquals("未开启", mine.mDataBinding.tvTeenageStatus.text.toString())
        assertTrue(wrong.isFinishing)
    }
}
