/*
 * Calls the login, settings, password, feedback, main and contact view models directly, without
 * screens, and checks what they save in the user and member stores, what the backend received and
 * which toasts appear. Results arrive asynchronously, so checks poll with awaitMain; a refused
 * login or password change leaves its result null rather than false.
 */
package com.obsadex.play.ui.mine.viewmodel

import com.jallenia.base.net.Result
import com.obsadex.play.TestBackend
import com.obsadex.play.awaitMain
import com.obsadex.play.latestToast
import com.obsadex.play.repository.UserSession
import com.obsadex.play.ui.login.viewmodel.LoginActivityViewModel
import com.obsadex.play.ui.login.viewmodel.SmsLoginActivityViewModel
import com.obsadex.play.ui.main.MainViewModel
import com.obsadex.server.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.MemberInfoStore
import unnamed.UserStore

/** The account, feedback and main view models against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class AccountViewModelsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = TestBackend.start()
    }

    /**
     * Polls until the newest toast has exactly this text.
     */
    private fun toastShows(text: String) = awaitMain { latestToast() == text }

    @Test
    fun touristLogoutThenWechatLoginSaveASession() {
        val set = SetActivityViewModel()
        set.logout()
        awaitMain { set.logoutResult.value == true }
        val tourist = UserStore.loginInfo!!
        assertTrue(tourist.tourist)

        val login = LoginActivityViewModel()
        login.login("wechat-code")
        awaitMain { login.getLoginResult().value == true }
        assertFalse(UserSession.loginInfo!!.tourist)
        // The WeChat login replaces the tourist session with a non-tourist one holding a new
        // token.
        assertNotEquals(tourist.token, UserSession.loginInfo!!.token)
    }

    @Test
    fun mobileLoginTakesOnlyTheIssuedCode() {
        val sms = SmsLoginActivityViewModel()
        sms.sendMsg("13800000001")
        awaitMain { sms.getSendMsgResult().value == true }

        sms.login("13800000001", "000000")
        toastShows("验证码错误")
        // A wrong code shows a toast and sets no login result at all.
        assertNull(sms.getLoginResult().value)

        // issuedCode reads the code the backend handed out for that number, so only that code logs
        // in.
        sms.login("13800000001", server.issuedCode("13800000001")!!)
        awaitMain { sms.getLoginResult().value == true }
        assertEquals("13800000001", UserSession.loginInfo!!.mobile)
    }

    @Test
    fun passwordChangeNeedsMatchingEntries() {
        SetActivityViewModel().logout()
        // Logout leaves a tourist session; the test waits for it before changing the password.
        awaitMain { UserSession.loginInfo != null }

        val password = SetPasswordViewModel()
        password.doCheck("abc123", "abc124")
        toastShows("两次输入的密码不一致")
        // Mismatched entries show a toast and leave the result null.
        assertNull(password.passwordResult.value)

        password.doCheck("abc123", "abc123")
        awaitMain { password.passwordResult.value == true }
    }

    @Test
    fun feedbackIsKeptByTheBackend() {
        val feedback = FeedbackViewModel()
        feedback.doCommitContent("播放列表不能排序", "qq123")
        awaitMain { feedback.feedbackResultLive.value == true }
        assertEquals("播放列表不能排序", server.feedback.last()["content"])
    }

    @Test
    fun vipInfoSavesNotAMemberAndServicePhoneIsAnswered() {
        MainViewModel().getVipInfo()
        awaitMain { MemberInfoStore.info != null }
        assertFalse(MemberInfoStore.info!!.isVip)

        // getPhone suspends, so it is run blocking; the cast to Result.Success fails the test on
        // any other result.
        val phone = runBlocking { ContactServiceViewModel().getPhone() }
        assertEquals("400-800-1234", (phone as Result.Success).data.info.service_number)
    }
}
