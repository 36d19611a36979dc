package unnamed

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.obsadex.play.Activities
import com.whct.music.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    @get:Rule
    val activities = Activities()

    @After
    fun readTheSettingsAgain() {
        LocaleUtil.flagsOn = null
    }

    /**
     * Every zero-argument Boolean method of LocaleUtil, called on the object; the names of those
     * returning true.
     */
    private fun localeFlagsOn() = LocaleUtil::class.java.declaredMethods
        .filter { it.parameterCount == 0 && it.returnType == Boolean::class.javaPrimitiveType }
        .filter { it.invoke(LocaleUtil) as Boolean }
        .map { it.name }

    @Test
    fun theShippedEditionTurnsOnItsHomePlayerAndMineFlags() {
        // With no list set, exactly these three are on.
        assertEquals(listOf("isGridSelectedHome", "isListCountApp", "isSheetSkin"), localeFlagsOn().sorted())
        assertFalse(AppFlavor.isEditingBar())
        assertFalse(isCacheAdEnough())
    }

    @Test
    fun anEditionsListTurnsExactlyItsFlagsOn() {
        // Names may be read outside LocaleUtil: "isBeetle" turns on the top-level isBeetle(), so
        // it is absent from localeFlagsOn().
        LocaleUtil.flagsOn = setOf("f", "isTypeR", "isBeetle")

        assertEquals(listOf("f", "isTypeR"), localeFlagsOn().sorted())
        assertTrue(AppFlavor.isEditingBar())
        assertFalse(AppFlavor.isLikeGrid())
        assertTrue(isBeetle())
        assertFalse(isBilled())
    }

    @Test
    fun aDebouncedClickDropsASecondTapInsideTheIntervalAndTakesOneAfterIt() {
        val view = View(RuntimeEnvironment.getApplication())
        var taps = 0
        view.clickWithDebounce { taps++ }

        view.performClick()
        // CLICK_INTERVAL - 1 ms is still inside the interval; one more ms reaches it and the next
        // tap counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CLICK_INTERVAL - 1))
        view.performClick()
        assertEquals(1, taps)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        view.performClick()
        assertEquals(2, taps)
    }

    @Test
    fun theMemberDialogReportsAgreeAndRefusalAndClosesOnlyThroughItsCallbacks() {
        val activity = activities.open(FragmentActivity::class.java).get()
        val answers = mutableListOf<Boolean>()
        val memberDialog = MemberDialog(activity)
        memberDialog.setOnGranted { agree ->
            answers += agree
            // Only a refusal dismisses here, so the dialog closes only when its callback asks.
            if (!agree) memberDialog.dismiss()
        }
        memberDialog.show()
        val dialog = ShadowDialog.getLatestDialog()

        dialog.findViewById<View>(R.id.buAgree).performClick()
        // Back does not close it: after agree and back it is still showing.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.tvDisagree).performClick()
        assertEquals(listOf(true, false), answers)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theMemberDialogsCountdownStopsWhenItIsDismissed() {
        LocaleUtil.flagsOn = setOf("isLocaleU")
        // A real CountDownTimer ticks with the looper clock; the property is cleared in finally so
        // other tests keep the default.
        System.setProperty("robolectric.useRealCountDownTimer", "true")
        try {
            val activity = activities.open(FragmentActivity::class.java).get()
            val memberDialog = MemberDialog(activity)
            memberDialog.setOnClose { memberDialog.dismiss() }
            memberDialog.show()
            val dialog = ShadowDialog.getLatestDialog()
            val left = dialog.findViewById<TextView>(R.id.vd_left_time)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            val shown = left.text.toString()
            // hh:mm:ss
            assertTrue(shown.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))

            dialog.findViewById<View>(R.id.d_img_exit).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertFalse(dialog.isShowing)
            // Three more seconds after dismissal leave the text unchanged, so the countdown
            // stopped.
            assertEquals(shown, left.text.toString())
        } finally {
            System.clearProperty("robolectric.useRealCountDownTimer")
        }
    }
}
