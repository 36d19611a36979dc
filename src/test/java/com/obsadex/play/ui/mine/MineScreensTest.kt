/*
 * Opens the About, web, feedback and settings screens directly through the Activities rule,
 * against the backend that setUp starts, and checks what they show, what they send and that they
 * close. The server handle is kept so the feedback test can read what the backend received.
 */
package com.obsadex.play.ui.mine

import android.content.Intent
import com.obsadex.play.Activities
import com.obsadex.play.TestBackend
import com.obsadex.play.awaitMain
import com.obsadex.play.ui.mine.activity.AboutActivity
import com.obsadex.play.ui.mine.activity.FeedbackActivity
import com.obsadex.play.ui.mine.activity.SetActivity
import com.obsadex.play.ui.web.WebViewActivity
import com.obsadex.server.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ProjectConfig
import unnamed.UserStore

/** The screens the Mine tab opens: About, the web page, feedback and settings. */
@RunWith(RobolectricTestRunner::class)
class MineScreensTest {
    @get:Rule
    val activities = Activities()

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = TestBackend.start()
    }

    @Test
    fun aboutShowsNameAndVersionAndOpensTheUserAgreement() {
        val about = activities.open(AboutActivity::class.java).get()
        assertEquals("Music", about.mDataBinding.tvAppName.text.toString())
        // Only the version's prefix is compared.
        assertTrue(about.mDataBinding.tvVersion.text.startsWith("v1.0.0 001"))

        about.mDataBinding.tvUserAgreement.performClick()
        val intent = shadowOf(about).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        val web = activities.open(WebViewActivity::class.java, intent).get()
        assertEquals(ProjectConfig.getUserAgreementUrl(), shadowOf(web.mDataBinding.webView).lastLoadedUrl)
        // The agreement's address is served under the test server's base address.
        assertTrue(ProjectConfig.getUserAgreementUrl().startsWith(server.baseUrl))
    }

    @Test
    fun feedbackReachesTheBackendAndClosesTheScreen() {
        val feedback = activities.open(FeedbackActivity::class.java).get()
        feedback.mDataBinding.etContent.setText("歌太少了")
        feedback.mDataBinding.etContact.setText("13800000000")
        feedback.mDataBinding.btnSubmit.performClick()

        // Submitting is asynchronous; the wait ends once the screen finishes.
        awaitMain { feedback.isFinishing }
        // The backend keeps each feedback as a map; the newest entry carries both fields.
        assertEquals("歌太少了", server.feedback.last()["content"])
        assertEquals("13800000000", server.feedback.last()["contact"])
    }

    @Test
    fun logoutLeavesAFreshTouristSession() {
        val set = activities.open(SetActivity::class.java, Intent()).get()
        set.mDataBinding.tvLogout.performClick()

        awaitMain { set.isFinishing }
        // After logout the store holds a tourist login, not an empty one.
        assertTrue(UserStore.loginInfo!!.tourist)
    }
}
