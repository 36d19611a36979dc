// Stand-in for the player library's helpers the app calls from package `unnamed`: the service
// label, and one behaviour under many names (connect a screen's PlayerViewModel to the shared
// player hosted by MyPlayerService). Also the carrier ringback-tone
// (彩铃) service, which is not rebuilt.
package unnamed

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.obsadex.play.service.MyPlayerService
import snow.player.lifecycle.PlayerViewModel

@Target(AnnotationTarget.CLASS)
annotation class ServiceAlias(val value: String)

fun connectPlayer(context: Context, vm: PlayerViewModel) = vm.init(context, MyPlayerService::class.java)

fun bindPlayerViewModel(context: Context, vm: PlayerViewModel) = connectPlayer(context, vm)
fun initPlayer(context: Context, vm: PlayerViewModel) = connectPlayer(context, vm)
fun initPlayerViewModel(context: Context, vm: PlayerViewModel) = connectPlayer(context, vm)
fun setupPlayerViewModel(context: Context, vm: PlayerViewModel) = connectPlayer(context, vm)
fun Context.bindPlayerService(vm: PlayerViewModel) = connectPlayer(this, vm)
fun Context.connectTo(vm: PlayerViewModel) = connectPlayer(this, vm)

object PlayerBinder {
    fun bind(context: Context, vm: PlayerViewModel) = connectPlayer(context, vm)
}

object PlayerConnector {
    fun connect(context: Context, vm: PlayerViewModel) = connectPlayer(context, vm)
}

object PlayerHelper {
    fun initPlayer(context: Context, vm: PlayerViewModel) = connectPlayer(context, vm)
    fun setUp(context: Context, vm: PlayerViewModel) = connectPlayer(context, vm)
}

object PlayerInitializer {
    fun initialize(context: Context, vm: PlayerViewModel) = connectPlayer(context, vm)
}

object PlayerViewModelHelper {
    fun setup(context: Context, vm: PlayerViewModel) = connectPlayer(context, vm)
}

object RingtoneHelper {
    /** The carrier's ringback-tone service can't be had: nothing opens. */
    fun openCrbt(activity: FragmentActivity, musicId: String) {
    }
}
