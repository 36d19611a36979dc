// Stand-in for snow.player's PlayerViewModel (snow.player.lifecycle): each screen's view of the one
// shared player. Every screen's model has its own LiveData showing the player's, so all screens show
// the same playing item, state, progress, mode and timer, and each screen's observers stay on its own
// model.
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
        // The binder carries nothing here: this model reaches the shared Player directly, not
        // through the service.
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

    /** The playing item (null: none). */
    val playingMusicItem: LiveData<MusicItem> = Mirror(Player.playingMusicItem)
    val playbackState: LiveData<PlaybackState> = Mirror(Player.playbackState)
    val playMode: LiveData<PlayMode> = Mirror(Player.playMode)
    /** Index of the playing item in the playlist. */
    val playPosition: LiveData<Int> = Mirror(Player.playingPosition)
    /** Position in seconds, and as text. */
    val playProgress: LiveData<Int> = Mirror(Player.progress)
    val textPlayProgress: LiveData<String> = Mirror(Player.progressText)
    /** Duration in seconds, and as text. */
    val duration: LiveData<Int> = Mirror(Player.duration)
    val textDuration: LiveData<String> = Mirror(Player.durationText)
    /** Sleep timer's time left in seconds (0: off), and as text ("00:00": off). */
    val sleepTimerProgress: LiveData<Int> = Mirror(Player.timerLeft)
    val textSleepTimerProgress: LiveData<String> = Mirror(Player.timerText)
    private val error = Mirror(Player.unplayable)

    /** True: the playing item can't be played; skip it. */
    fun isError(): LiveData<Boolean> = error

    /** Hands the current playlist to [callback] on the main thread. */
    fun getPlaylist(callback: (Playlist) -> Unit) = Player.onMain { callback(Player.playlist) }

    fun setPlaylist(playlist: Playlist, position: Int, playOnPrepared: Boolean) = Player.setPlaylist(playlist, position, playOnPrepared)
    fun setPlaylist(playlist: Playlist, playOnPrepared: Boolean) = setPlaylist(playlist, 0, playOnPrepared)

    fun playPause() = Player.playOrPause()
    fun pause() = Player.pause()
    fun skipToNext() = Player.skipToNext()
    fun skipToPrevious() = Player.skipToPrevious()
    fun skipTo(item: MusicItem) = Player.playAt(Player.playlist.allMusicItem.indexOf(item))
    fun skipToPosition(position: Int) = Player.playAt(position)
    fun removeMusicItem(position: Int) = Player.remove(position)
    fun setPlayMode(mode: PlayMode) = Player.setPlayMode(mode)
    fun seekTo(ms: Int) = Player.seekTo(ms)

    /** The user starts dragging the SeekBar: the progress stops moving under the finger. */
    fun onStartTrackingTouch(seekBar: SeekBar?) = Player.setSeeking(true)

    /** The user lets go: play from the SeekBar's position (seconds). */
    fun onStopTrackingTouch(seekBar: SeekBar?) {
        Player.setSeeking(false)
        seekBar?.let { seekTo(it.progress * 1000) }
    }

    /**
     * [action] is ignored: when the timer runs out the player always pauses.
     */
    fun startSleepTimer(timeMillis: Long, action: SleepTimer.TimeoutAction) = Player.startTimer(timeMillis)
    fun cancelSleepTimer() = Player.cancelTimer()
}
