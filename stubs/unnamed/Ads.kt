// Stand-in for the ad SDK's helpers the app calls from package `unnamed`: a feed ad's handle, the
// ad helpers (they go to com.hncj.android.ad.core.AdSdk, which shows no ad) and the splash launch
// chain that SplashAdLauncherActivity hands to showAgreement.
package unnamed

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.hncj.android.ad.core.AdSdk

/** A loaded feed ad (the stand-in never loads one). */
class FeedAd(val adView: View)

typealias FeedAdWrapper = FeedAd

interface FeedAdHost {
    fun enableFeedAd()
}

/** The splash launch chain: [proceed] runs `next` and goes on with the launch. */
fun interface LaunchChain {
    fun proceed(next: () -> Unit)
}

object AdHelper {
    fun attach(activity: Activity) {
    }

    fun showAd(activity: FragmentActivity, onClose: () -> Unit = {}) {
        AdSdk.loadInterstitial(activity, onClose)
    }

    fun loadAd(activity: FragmentActivity, container: FrameLayout) {
        AdSdk.loadFeed(activity, container)
    }
}

object AdManager {
    /** There is no banner to load. */
    fun loadBannerAd(activity: FragmentActivity) {
    }
}

object AdMgrFactory {
    fun showAd(activity: Activity) {
        AdSdk.loadInterstitial(activity)
    }
}

object AdViewUtil {
    fun removeFromParent(view: View) = ScreenUtils.removeFromParent(view)
}

object AdViewUtils {
    fun detach(view: View?) {
        view?.let { ScreenUtils.removeFromParent(it) }
    }
}

object AdViewHelper {
    fun detachFromParent(view: View) = ScreenUtils.removeFromParent(view)
}
