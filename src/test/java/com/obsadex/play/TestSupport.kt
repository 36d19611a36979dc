package com.obsadex.play

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jallenia.base.util.MMKVUtil
import com.obsadex.play.event.RefreshListEvent
import com.obsadex.play.repository.ApiRepository
import com.obsadex.server.BackendServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The backend replacement for tests: started once on a free port; [start] (call it in @Before)
 * points the running app's base-URL setting at it.
 */
object TestBackend {
    /**
     * Lazy, so the server starts on first use and then serves every test in the same JVM.
     */
    val server: BackendServer by lazy { BackendServer().start() }

    fun start(): BackendServer {
        // Written on every call, so each test that calls start points the base-URL setting at the
        // server, whatever was stored before.
        MMKVUtil.save(ApiRepository.BASE_URL_KEY, server.baseUrl)
        return server
    }
}

/**
 * The activities a test opens, each set up as Robolectric.buildActivity(...).setup() sets it up, and
 * closed after the test, last opened first: a page left open would go on observing the shared player
 * and react in later tests.
 */
class Activities : ExternalResource() {
    private val opened = mutableListOf<ActivityController<*>>()

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }

    /**
     * Closed in reverse order of opening.
     */
    override fun after() = opened.asReversed().forEach { it.close() }
}

/** Runs the main looper until [done] holds (work that went to other threads comes back there). */
fun awaitMain(done: () -> Boolean) {
    // A 10-second limit: a condition that never holds fails with "timed out" instead of hanging
    // the run.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep gives background threads time to post their results; idle only runs what is
        // already queued on the main looper.
        Thread.sleep(10)
    }
}

/** The latest toast's text, also for toasts that show it in a view of their own (DoKit's). */
fun latestToast(): String? = ShadowToast.getTextOfLatestToast() ?: textIn(ShadowToast.getLatestToast()?.view)

/**
 * Depth-first; returns the first non-empty TextView text, or null when there is no view or no
 * text.
 */
private fun textIn(view: View?): String? = when (view) {
    is TextView -> view.text.toString().takeIf { it.isNotEmpty() }
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textIn(view.getChildAt(it)) }
    else -> null
}

/** What [read] finds at each RefreshListEvent, as a list that reloads on it would find it. */
class RefreshReads<T>(private val read: () -> T) {
    /**
     * EventBus's default delivery runs the subscriber on the posting thread, which may not be the
     * test thread, hence a thread-safe list.
     */
    val reads = CopyOnWriteArrayList<T>()

    init {
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun on(event: RefreshListEvent) {
        reads += read()
    }

    /**
     * Must be called: until then this stays on the default bus and keeps reading in later tests.
     */
    fun stop() = EventBus.getDefault().unregister(this)
}
