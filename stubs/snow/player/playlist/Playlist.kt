// Stand-in for snow.player's playlist (snow.player.playlist.Playlist): an ordered, unchangeable
// list of tracks, made with its Builder.
package snow.player.playlist

import snow.player.audio.MusicItem

class Playlist(items: List<MusicItem>) {
    val allMusicItem: List<MusicItem> = items.toList()

    fun isEmpty() = allMusicItem.isEmpty()

    class Builder {
        private val items = ArrayList<MusicItem>()

        fun append(item: MusicItem) = apply { items.add(item) }
        fun build() = Playlist(items)
    }
}
