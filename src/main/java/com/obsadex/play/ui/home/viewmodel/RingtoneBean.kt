package com.obsadex.play.ui.home.viewmodel

import snow.player.audio.MusicItem

/**
 * A playable song of the catalogue, as the backend sends it (all text); [url] is its audio and
 * [desc] its album.
 */
class RingtoneBean(
    val id: String,
    val url: String,
    val iconUrl: String,
    val musicName: String,
    val singer: String,
    val duration: String,
    val playCount: String,
    val desc: String,
    val isLastItem: Boolean = false,
    val item: MusicItem? = null
)
