// Stand-in for snow.player's track (snow.player.audio.MusicItem), made with its Builder. duration
// is in seconds.
package snow.player.audio

import android.os.Bundle

class MusicItem private constructor(
    val musicId: String,
    val title: String,
    val artist: String,
    val album: String,
    val uri: String,
    val iconUri: String,
    val duration: Int,
    val playCount: Int,
    /** Take the duration from the media; there is no media here, so the given one stands. */
    val isAutoDuration: Boolean,
) {
    @Transient
    var extras: Bundle? = null

    class Builder {
        private var musicId = ""
        private var title = ""
        private var artist = ""
        private var album = ""
        private var uri = ""
        private var iconUri = ""
        private var duration = 0
        private var playCount = 0
        private var autoDuration = false

        fun setMusicId(musicId: String) = apply { this.musicId = musicId }
        fun setTitle(title: String) = apply { this.title = title }
        fun setArtist(artist: String) = apply { this.artist = artist }
        fun setAlbum(album: String) = apply { this.album = album }
        fun setDuration(duration: Int) = apply { this.duration = duration }
        fun autoDuration() = apply { autoDuration = true }
        fun setPlayCount(playCount: Int) = apply { this.playCount = playCount }
        fun setUri(uri: String) = apply { this.uri = uri }
        fun setIconUri(iconUri: String) = apply { this.iconUri = iconUri }
        fun build() = MusicItem(musicId, title, artist, album, uri, iconUri, duration, playCount, autoDuration)
    }
}
