// Stand-in for snow.player's engine: the one shared player behind PlayerService. It holds the
// playlist, the playing item, play/pause state, play mode and sleep timer, and moves the position
// on the main looper's clock (SystemClock.uptimeMillis), so songs end and timers run out as time
// passes. No sound is played.
package snow.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import snow.player.audio.MusicItem
import snow.player.playlist.Playlist
import kotlin.random.Random

internal object Player {
    val playingMusicItem = MutableLiveData<MusicItem>()
    val playbackState = MutableLiveData(PlaybackState.NONE)
    val playMode = MutableLiveData(PlayMode.PLAYLIST_LOOP)
    val playingPosition = MutableLiveData(0)
    val progress = MutableLiveData(0)
    val progressText = MutableLiveData(format(0))
    val duration = MutableLiveData(0)
    val durationText = MutableLiveData(format(0))
    val timerLeft = MutableLiveData(0)
    val timerText = MutableLiveData(format(0))
    /** True when the current item has no source while another item has one: skip it. */
    val unplayable = MutableLiveData(false)

    var playlist = Playlist(emptyList())
        private set
    private var current = 0
    private var positionMs = 0L
    private var startedAt = 0L
    private var timerEnd = 0L
    private var seeking = false
    private var application: Context? = null
    private val handler = Handler(Looper.getMainLooper())
    private val tick = Runnable { onTick() }

    private val items get() = playlist.allMusicItem
    private val isPlaying get() = playbackState.value == PlaybackState.PLAYING
    private val durationMs get() = (items.getOrNull(current)?.duration ?: 0) * 1000L
    private fun now() = SystemClock.uptimeMillis()
    private fun position() = if (isPlaying) positionMs + now() - startedAt else positionMs

    /** A new application (a new process) starts with an empty player. */
    fun attach(context: Context) = onMain {
        val app = context.applicationContext
        if (app !== application) {
            application = app
            clear()
            cancelTimer()
            playMode.value = PlayMode.PLAYLIST_LOOP
        }
    }

    fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }

    fun setPlaylist(playlist: Playlist, position: Int, play: Boolean) = onMain {
        this.playlist = playlist
        if (playlist.isEmpty()) clear() else select(position.coerceIn(0, items.size - 1), play)
    }

    fun play() = onMain {
        if (items.isNotEmpty() && playbackState.value != PlaybackState.ERROR && !isPlaying) {
            startedAt = now()
            playbackState.value = PlaybackState.PLAYING
            schedule()
        }
    }

    fun pause() = onMain {
        if (isPlaying) {
            positionMs = position()
            playbackState.value = PlaybackState.PAUSED
            publishProgress()
            schedule()
        }
    }

    fun playOrPause() = if (isPlaying) pause() else play()

    fun skipToNext() = onMain { if (items.isNotEmpty()) select(nextIndex(1), true) }

    fun skipToPrevious() = onMain { if (items.isNotEmpty()) select(nextIndex(-1), true) }

    fun playAt(position: Int) = onMain { if (position in items.indices) select(position, true) }

    fun remove(position: Int) = onMain {
        if (position !in items.indices) return@onMain
        val playing = isPlaying
        playlist = Playlist(items.filterIndexed { index, _ -> index != position })
        when {
            items.isEmpty() -> clear()
            position < current -> playingPosition.value = --current
            position == current -> select(position % items.size, playing)
        }
    }

    fun seekTo(ms: Int) = onMain {
        if (items.isEmpty()) return@onMain
        positionMs = ms.toLong().coerceIn(0L, if (durationMs > 0) durationMs else Long.MAX_VALUE)
        startedAt = now()
        publishProgress()
        schedule()
    }

    fun setSeeking(seeking: Boolean) = onMain { this.seeking = seeking }

    fun setPlayMode(mode: PlayMode) = onMain { playMode.value = mode }

    fun startTimer(millis: Long) = onMain {
        timerEnd = now() + millis
        publishTimer()
        schedule()
    }

    fun cancelTimer() = onMain {
        timerEnd = 0
        publishTimer()
        schedule()
    }

    private fun nextIndex(step: Int): Int =
        if (playMode.value == PlayMode.SHUFFLE && items.size > 1) {
            (current + 1 + Random.nextInt(items.size - 1)) % items.size
        } else {
            (current + step + items.size) % items.size
        }

    private fun select(index: Int, play: Boolean) {
        current = index
        val item = items[index]
        positionMs = 0
        startedAt = now()
        playingPosition.value = index
        playingMusicItem.value = item
        duration.value = item.duration
        durationText.value = format(item.duration)
        val noSource = item.uri.isBlank()
        playbackState.value = when {
            noSource -> PlaybackState.ERROR
            play -> PlaybackState.PLAYING
            else -> PlaybackState.PAUSED
        }
        publishProgress()
        schedule()
        unplayable.value = noSource && items.any { it.uri.isNotBlank() }
    }

    private fun clear() {
        playlist = Playlist(emptyList())
        current = 0
        positionMs = 0
        playbackState.value = PlaybackState.NONE
        playingMusicItem.value = null
        playingPosition.value = 0
        duration.value = 0
        durationText.value = format(0)
        unplayable.value = false
        publishProgress()
        schedule()
    }

    private fun onTick() {
        if (timerEnd > 0 && now() >= timerEnd) {
            timerEnd = 0
            pause()
        }
        if (isPlaying && durationMs > 0 && position() >= durationMs) {
            select(if (playMode.value == PlayMode.LOOP) current else nextIndex(1), true)
        }
        publishProgress()
        publishTimer()
        schedule()
    }

    /** The next tick comes at the next whole second of the position or the timer, or at the song's end. */
    private fun schedule() {
        handler.removeCallbacks(tick)
        var delay = Long.MAX_VALUE
        if (isPlaying) {
            val position = position()
            delay = 1000 - position % 1000
            if (durationMs > 0) delay = minOf(delay, durationMs - position)
        }
        if (timerEnd > 0) {
            val left = timerEnd - now()
            delay = minOf(delay, if (left <= 0) 0 else (left - 1) % 1000 + 1)
        }
        if (delay != Long.MAX_VALUE) handler.postDelayed(tick, delay.coerceAtLeast(0))
    }

    private fun publishProgress() {
        if (seeking) return
        val seconds = (position() / 1000).toInt()
        if (progress.value != seconds) {
            progress.value = seconds
            progressText.value = format(seconds)
        }
    }

    private fun publishTimer() {
        val seconds = if (timerEnd > 0) ((timerEnd - now() + 999) / 1000).toInt() else 0
        if (timerLeft.value != seconds) {
            timerLeft.value = seconds
            timerText.value = format(seconds)
        }
    }

    /** "mm:ss", or "h:mm:ss" from an hour on. */
    private fun format(seconds: Int): String =
        if (seconds >= 3600) {
            "%d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60)
        } else {
            "%02d:%02d".format(seconds / 60, seconds % 60)
        }
}
