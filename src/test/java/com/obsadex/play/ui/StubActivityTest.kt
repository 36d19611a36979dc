/*
 * Checks StubActivity as a host for a fragment named by class. StubActivity.start, called from a
 * plain Activity, records an intent that carries ArticleDetailFragment's name and a type extra of
 * 1. The test opens StubActivity from that intent and finds the fragment by its class name used as
 * the tag. It then checks article type 1's title and body and clicks its close view, which
 * finishes the activity.
 */
package com.obsadex.play.ui

import android.app.Activity
import android.os.Looper
import com.obsadex.play.Activities
import com.obsadex.play.ui.article.ArticleDetailFragment
import com.whct.music.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StubActivityTest {
    @get:Rule
    val activities = Activities()

    @Test
    fun showsTheArticleAndItsCloseViewFinishesTheActivity() {
        val app = RuntimeEnvironment.getApplication()
        // A bare Activity is enough as the caller; its shadow records the intent that start sends.
        val home = activities.open(Activity::class.java).get()
        StubActivity.start(home, ArticleDetailFragment::class.java.name) { it.putInt("type", 1) }
        val intent = shadowOf(home).nextStartedActivity
        val activity = activities.open(StubActivity::class.java, intent).get()
        // Idling lets the fragment transaction and view binding run before the fragment is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()

        val article = activity.supportFragmentManager.findFragmentByTag(ArticleDetailFragment::class.java.name) as ArticleDetailFragment
        // Type 1 is the article titled 音乐的起源, with its body taken from the article_music_origin
        // string.
        assertEquals("音乐的起源", article.mDataBinding.f.text.toString())
        assertEquals(app.getString(R.string.article_music_origin), article.mDataBinding.e.text.toString())

        // The close takes effect only after the looper idles, so isFinishing is read after idle.
        article.mDataBinding.a.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
