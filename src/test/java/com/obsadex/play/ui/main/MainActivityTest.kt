package com.obsadex.play.ui.main

import android.os.Looper
import com.obsadex.play.TestBackend
import com.obsadex.play.ui.splash.FrontActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun backend() {
        TestBackend.start()
    }

    @Test
    fun returningToTheForegroundShowsTheHotLaunchSplashWhichClosesAtOnce() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.start().resume()

        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(FrontActivity::class.java.name, next.component?.className)
        val front = Robolectric.buildActivity(FrontActivity::class.java, next).setup().get()
        assertTrue(front.isFinishing)
    }
}
