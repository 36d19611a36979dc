package com.obsadex.play.ui.rank

import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

/** Plays [list] from [index], as the home's lists do (text numbers that don't parse count as 0). */
fun PlayerViewModel.playRingtones(list: List<RingtoneBean>, index: Int) {
    val builder = Playlist.Builder()
    for (item in list) {
        builder.append(
            MusicItem.Builder().setMusicId(item.id).setTitle(item.musicName).setArtist(item.singer)
                .setAlbum(item.desc).setDuration(item.duration.toIntOrNull() ?: 0).autoDuration()
                .setPlayCount(item.playCount.toIntOrNull() ?: 0).setUri(item.url).setIconUri(item.iconUrl)
                .build()
        )
    }
    // index must lie within list. It is the same position in the built playlist because items are
    // appended in order.
    setPlaylist(builder.build(), index, true)
}
