// Stand-in for the snow.player music player (not served): its play modes, playback states and the
// sleep timer's time-out action.
package snow.player

enum class PlayMode { PLAYLIST_LOOP, LOOP, SHUFFLE }

enum class PlaybackState { NONE, PLAYING, PAUSED, STOPPED, ERROR }

class SleepTimer {
    /** What happens when the sleep timer runs out. */
    enum class TimeoutAction { PAUSE }
}
