/*
 * Runs the app's start once with native graphics and saves a picture of each screen. It points the
 * app at the local backend, opens SplashActivity, pictures its agreement dialog and accepts it. It
 * then opens MainActivity from the intent the splash started and pictures each tab. The main
 * looper is idled after every click or tab switch so posted work has run before a view is drawn.
 * screenshot draws a view into a bitmap and writes it as a PNG, and the Activity overload draws
 * the window's decor view.
 */
package com.obsadex.play

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.obsadex.play.ui.main.MainActivity
import com.obsadex.play.ui.splash.SplashActivity
import com.whct.music.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start, as a person would go through it (README: `mvn -B -ntp test -Dtest=StartExample`):
 * the backend replacement, SplashActivity and its agreement, MainActivity and each of its tabs,
 * with a PNG screenshot of each screen in app/target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    /**
     * The path is relative to the working directory and is created when the test instance is
     * built.
     */
    private val screens = File("target/screens").apply { mkdirs() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun screenshot(view: View, name: String) {
        // A view that has not been laid out has width or height 0, and createBitmap rejects a zero
        // size; coerceAtLeast(1) turns that case into a 1-pixel image.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${File(screens, "$name.png").absolutePath}")
    }

    private fun screenshot(activity: Activity, name: String) = screenshot(activity.window.decorView, name)

    @Test
    fun start() {
        TestBackend.start()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The latest dialog here is the agreement that the splash showed during setup.
        val agreement = ShadowDialog.getLatestDialog()
        screenshot(agreement.window!!.decorView, "1-agreement")
        agreement.findViewById<View>(R.id.tv_agree).performClick()
        idle()

        // nextStartedActivity is the intent the splash fired after the agreement, so MainActivity
        // gets the same extras it would get in the app.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idle()
        // The number of tabs comes from the edition_tabs array, so one picture is taken per entry,
        // named by its index: with five entries, 2-main-tab0 to 2-main-tab4.
        main.resources.getStringArray(R.array.edition_tabs).indices.forEach { tab ->
            main.switchTab(tab)
            idle()
            screenshot(main, "2-main-tab$tab")
        }
    }
}
