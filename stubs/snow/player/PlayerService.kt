// Stand-in for snow.player's PlayerService (not served). The player itself is one per process
// (Player); this service keeps it company while screens are bound to it, as a music service does.
// No sound is played: sound output is a device.
package snow.player

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

open class PlayerService : Service() {
    /**
     * A bare Binder: nothing is reachable through it.
     */
    override fun onBind(intent: Intent?): IBinder = Binder()
}
