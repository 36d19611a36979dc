package com.obsadex.play.ui.home.viewmodel

import snow.player.audio.MusicItem

/**
 * A playable song of the catalogue, as the backend sends it (all text); [url] is its audio and
 * [desc] its album. The secondary constructor takes the names MusicFragment uses (its last,
 * defaulted parameter only tells it apart).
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
) {
    constructor(
        ringtoneId: String, ringtoneTitle: String, ringtoneUrl: String, ringtonePhotoUrl: String,
        singerName: String, title: String, description: String, trackId: String,
        isLastItem: Boolean, item: MusicItem?, t: Unit? = null
    ) : this(ringtoneId, ringtoneTitle, ringtoneUrl, ringtonePhotoUrl, singerName, title, description, trackId, isLastItem, item)
}
