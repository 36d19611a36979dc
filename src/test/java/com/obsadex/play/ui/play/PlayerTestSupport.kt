package com.obsadex.play.ui.play

import android.content.res.Resources
import android.os.Looper
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.obsadex.play.TestBackend
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist
import unnamed.connectPlayer
import java.net.URL
import java.time.Duration

/** The backend replacement's first home songs, built into MusicItems as the list screens build them. */
fun backendSongs(count: Int = 3): List<MusicItem> {
    // The path is appended with no separator, so baseUrl must end in "/".
    val home = URL(TestBackend.start().baseUrl + "music/home").readText()
    // take() yields fewer songs if the backend has fewer; a duration that is not a whole number
    // makes toInt() throw.
    return Gson().fromJson(home, JsonObject::class.java)["data"].asJsonArray.take(count).map { it.asJsonObject }.map {
        MusicItem.Builder().setMusicId(it["id"].asString).setTitle(it["musicName"].asString)
            .setArtist(it["singer"].asString).setAlbum(it["desc"].asString).setUri(it["url"].asString)
            .setIconUri(it["iconUrl"].asString).setDuration(it["duration"].asString.toInt()).build()
    }
}

/** A player view model of the app's shared player, as each screen has one. */
fun player() = PlayerViewModel().also { connectPlayer(RuntimeEnvironment.getApplication(), it) }

/** Hands [songs] to the player and plays the one at [position], as a list screen does before it opens the player. */
fun play(songs: List<MusicItem>, position: Int = 0) = player().apply {
    setPlaylist(Playlist.Builder().apply { songs.forEach { append(it) } }.build(), position, true)
    // Lets the player's state reach the view model before the caller reads it.
    idle()
}

/**
 * With 0 it runs only what is due now; a larger value advances the simulated clock and runs
 * delayed tasks.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Taps the row at [position] of a shown list, or the view [id] in it. */
fun RecyclerView.tapRow(position: Int, id: Int = Resources.ID_NULL) {
    // A row must be laid out before findViewHolderForAdapterPosition finds it; otherwise the !!
    // throws.
    scrollToPosition(position)
    idle()
    val row = findViewHolderForAdapterPosition(position)!!.itemView
    (if (id == Resources.ID_NULL) row else row.findViewById(id)).performClick()
    idle()
}

fun ImageView.iconRes() = shadowOf(drawable).createdFromResId
