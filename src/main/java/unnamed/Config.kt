package unnamed

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.jallenia.base.config.AppInfo
import com.obsadex.play.repository.ApiRepository
import com.obsadex.play.ui.mine.activity.FeedbackActivity
import com.whct.music.R

/** This build's channel (edition settings), the extra-info block's key and type, and its legal pages on the backend. */
object ProjectConfig {
    /**
     * Read from the edition_channel string resource, so the channel is fixed for each build.
     */
    fun getChannel(): String = AppInfo.context.getString(R.string.edition_channel)

    fun getExtraInfoKey(): String = "extra_info"

    fun getExtraInfoType(): String = "about"

    /**
     * The path is appended with no separator, so baseUrl() must end in '/' for these addresses to
     * be right.
     */
    fun getUserAgreementUrl(): String = ApiRepository.baseUrl() + "legal/user_agreement"

    fun getPrivacyPolicyUrl(): String = ApiRepository.baseUrl() + "legal/privacy_policy"

    fun getPersonalInfoUrl(): String = ApiRepository.baseUrl() + "legal/personal_info"

    fun getThirdInfoUrl(): String = ApiRepository.baseUrl() + "legal/third_info"
}

/**
 * Forwards to ProjectConfig under the names the about screen uses.
 */
object AboutConfig {
    fun buildLabel() = ProjectConfig.getChannel()

    fun extraInfoItems() = ProjectConfig.getExtraInfoKey()

    fun extraInfoConfig() = ProjectConfig.getExtraInfoType()

    fun userAgreementUrl() = ProjectConfig.getUserAgreementUrl()

    fun privacyPolicyUrl() = ProjectConfig.getPrivacyPolicyUrl()

    fun collectUserInfoUrl() = ProjectConfig.getPersonalInfoUrl()

    fun thirdPartyInfoUrl() = ProjectConfig.getThirdInfoUrl()
}

/**
 * The activity passed in must be a FragmentActivity, or the cast throws ClassCastException.
 */
object AppNavigator {
    /** The customer-service contact, as the mine tab shows it. */
    fun openCustomerService(activity: Activity) = DialogHelper.showContactDialog(activity as FragmentActivity)
}

object FeedbackHelper {
    /** Opens the feedback screen, as the mine tab's feedback row does. */
    fun openFeedback(activity: Activity) = activity.startActivity(Intent(activity, FeedbackActivity::class.java))
}
