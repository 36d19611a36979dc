package com.obsadex.play.event

/** Whether what plays now is local music (then the like buttons hide and no history is kept). */
class LocalMusicEvent(@get:JvmName("getIsLocalMusic") val isLocalMusic: Boolean) {
    /**
     * This returns the same value as the property. The getter's JvmName keeps it from clashing
     * with this function.
     */
    fun isLocalMusic() = isLocalMusic
}
