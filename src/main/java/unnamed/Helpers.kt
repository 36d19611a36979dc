package unnamed

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import kotlin.random.Random

/** The set-up call of the sheet-style list screens; it has nothing to set up. */
object ActivityHelper {
    fun setup(activity: Activity) {}
}

object Navigator {
    fun navigate(activity: Activity) = ActivityHelper.setup(activity)
}

object ImageLoader {
    /** Loads a drawable id or a URL into [imageView]. */
    fun load(imageView: ImageView, source: Any?) {
        // Glide.with(imageView) ties the load to the view's screen, so it stops when that screen
        // goes away, and a newer load into the same view replaces an older one.
        Glide.with(imageView).load(source).into(imageView)
    }
}

object ToastHelper {
    /** A short toast; nothing when the fragment is no longer attached. */
    fun showToast(fragment: Fragment, message: String) {
        fragment.context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }
}

object RandomUtils {
    /** A random number from [from] up to, not including, [until]. */
    fun nextInt(from: Int, until: Int): Int = Random.nextInt(from, until)
}

object ScrollExposureHelper {
    /**
     * Calls [onExposed] once for each of [views] that comes into sight in [scrollView], now or on a
     * later scroll. [views] is read anew each time, so views added to it later count too.
     */
    fun onVisible(scrollView: View, views: List<View>, onExposed: (View) -> Unit) {
        // Views already reported; a view is reported at most once.
        val exposed = HashSet<View>()
        // One Rect is reused for every check; only the true or false answer of getLocalVisibleRect
        // is read.
        val rect = Rect()
        val check = {
            views.filter { it !in exposed && it.isShown && it.getLocalVisibleRect(rect) }.forEach {
                exposed += it
                onExposed(it)
            }
        }
        // The tree observer belongs to the whole window, so a scroll anywhere in it triggers a
        // check.
        scrollView.viewTreeObserver.addOnScrollChangedListener { check() }
        // The first check waits for layout; before that no view has a size and none would count as
        // visible.
        scrollView.post { check() }
    }
}

object PermissionHelper {
    fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun request(fragment: Fragment) = PermissionRequest(fragment)
}

/** Asks the system for [permission]s at any time after the fragment started. */
class PermissionRequest(private val fragment: Fragment) {
    private val permissions = mutableListOf<String>()

    fun permission(permission: String) = apply { permissions += permission }

    /** Shows the system prompt and calls back on the main thread with what was granted and denied. */
    fun onResult(callback: (allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) -> Unit) {
        var launcher: ActivityResultLauncher<Array<String>>? = null
        // Registered on the activity's registry with a key rather than through the fragment, so it
        // can be called after the fragment started; it must then be unregistered by hand.
        launcher = fragment.requireActivity().activityResultRegistry.register(
            "permission_request_" + System.identityHashCode(this),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            // A permission missing from the result counts as denied.
            val granted = permissions.filter { result[it] == true }
            val denied = permissions - granted.toSet()
            // allGranted is true also when no permission was asked.
            callback(denied.isEmpty(), granted, denied)
        }
        launcher.launch(permissions.toTypedArray())
    }
}
