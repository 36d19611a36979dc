// Stand-in for snow.player's PlayerViewModel (snow.player.lifecycle): each screen's view of the one
// shared player. Every screen's model has its own LiveData showing the player's, so all screens show
// the same playing item, state, progress, mode and timer, and each screen's observers stay on its own
// model. Obfuscated names as the callers call them.
package snow.player.lifecycle

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.widget.SeekBar
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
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

    /** This model's copy of one of the player's LiveData; its value is always the player's. */
    private class Mirror<T>(private val source: LiveData<T>) : MediatorLiveData<T>() {
        init {
            addSource(source) { value = it }
        }

        override fun getValue(): T? = source.value
    }

    private val playing = Mirror(Player.playingMusicItem)
    private val state = Mirror(Player.playbackState)
    private val mode = Mirror(Player.playMode)
    private val position = Mirror(Player.playingPosition)
    private val progress = Mirror(Player.progress)
    private val progressText = Mirror(Player.progressText)
    private val duration = Mirror(Player.duration)
    private val durationText = Mirror(Player.durationText)
    private val timerLeft = Mirror(Player.timerLeft)
    private val timerText = Mirror(Player.timerText)
    private val unplayable = Mirror(Player.unplayable)

    /** The playing item (null: none). */
    fun S(): LiveData<MusicItem> = playing
    val playingMusicItem: LiveData<MusicItem> get() = S()
    fun Q(): LiveData<PlaybackState> = state
    fun M(): LiveData<PlayMode> = mode
    /** Index of the playing item in the playlist. */
    fun N(): LiveData<Int> = position
    /** Position in seconds, and as text. */
    fun O(): LiveData<Int> = progress
    fun W(): LiveData<String> = progressText
    /** Duration in seconds, and as text. */
    fun I(): LiveData<Int> = duration
    fun V(): LiveData<String> = durationText
    /** Sleep timer's time left in seconds (0: off), and as text ("00:00": off). */
    fun U(): LiveData<Int> = timerLeft
    fun X(): LiveData<String> = timerText
    /** True: the playing item can't be played; skip it. */
    fun e0(): LiveData<Boolean> = unplayable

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
