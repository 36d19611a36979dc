// Stand-in for snow.player's PlayerViewModel (snow.player.lifecycle): each screen's view of the one
// shared player. Every screen's model hands out the player's own LiveData, so all screens show the
// same playing item, state, progress, mode and timer. Obfuscated names as the callers call them.
package snow.player.lifecycle

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.widget.SeekBar
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import snow.player.PlayMode
import snow.player.PlaybackState
import snow.player.Player
import snow.player.PlayerService
import snow.player.SleepTimer
import snow.player.audio.MusicItem
import snow.player.playlist.Playlist

open class PlayerViewModel : ViewModel() {
    private var context: Context? = null
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}
        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    /** Connects this model to the player, bound to [service] while the model lives; once. */
    fun init(context: Context, service: Class<out PlayerService>) {
        if (this.context != null) return
        val app = context.applicationContext
        this.context = app
        Player.attach(app)
        app.bindService(Intent(app, service), connection, Context.BIND_AUTO_CREATE)
    }

    override fun onCleared() {
        context?.unbindService(connection)
    }

    /** The playing item (null: none). */
    fun S(): LiveData<MusicItem> = Player.playingMusicItem
    val playingMusicItem: LiveData<MusicItem> get() = S()
    fun Q(): LiveData<PlaybackState> = Player.playbackState
    fun M(): LiveData<PlayMode> = Player.playMode
    /** Index of the playing item in the playlist. */
    fun N(): LiveData<Int> = Player.playingPosition
    /** Position in seconds, and as text. */
    fun O(): LiveData<Int> = Player.progress
    fun W(): LiveData<String> = Player.progressText
    /** Duration in seconds, and as text. */
    fun I(): LiveData<Int> = Player.duration
    fun V(): LiveData<String> = Player.durationText
    /** Sleep timer's time left in seconds (0: off), and as text ("00:00": off). */
    fun U(): LiveData<Int> = Player.timerLeft
    fun X(): LiveData<String> = Player.timerText
    /** True: the playing item can't be played; skip it. */
    fun e0(): LiveData<Boolean> = Player.unplayable

    /** Hands the current playlist to [callback] on the main thread. */
    fun L(callback: (Playlist) -> Unit) = Player.onMain { callback(Player.playlist) }

    fun t0(playlist: Playlist, position: Int, playOnPrepared: Boolean) = Player.setPlaylist(playlist, position, playOnPrepared)
    fun u0(playlist: Playlist, playOnPrepared: Boolean) = t0(playlist, 0, playOnPrepared)
    fun setPlaylist(playlist: Playlist, play: Boolean) = u0(playlist, play)
    fun setPlaylist(playlist: Playlist, position: Int, play: Boolean) = t0(playlist, position, play)

    fun l0() = Player.playOrPause()
    fun j0() = Player.pause()
    fun v0() = Player.skipToNext()
    fun x0() = Player.skipToPrevious()
    fun w0(item: MusicItem) = Player.playAt(Player.playlist.allMusicItem.indexOf(item))
    fun w0(position: Int) = Player.playAt(position)
    fun o0(position: Int) = Player.remove(position)
    fun s0(mode: PlayMode) = Player.setPlayMode(mode)
    fun q0(ms: Int) = Player.seekTo(ms)

    /** The user starts dragging the SeekBar: the progress stops moving under the finger. */
    fun h0(seekBar: SeekBar?) = Player.setSeeking(true)

    /** The user lets go: play from the SeekBar's position (seconds). */
    fun i0(seekBar: SeekBar?) {
        Player.setSeeking(false)
        seekBar?.let { q0(it.progress * 1000) }
    }

    fun y0(timeMillis: Long, action: SleepTimer.b) = Player.startTimer(timeMillis)
    fun G() = Player.cancelTimer()
}
