/*
 * Tests the tool tab of the main screen. An instrument entry opens its description dialog inside
 * the tab, while the other entries start StubActivity, which hosts a page fragment tagged with its
 * class name. The local-music test registers MediaStoreTracks under the MediaStore authority, so
 * the local list reads exactly the rows the test inserts. Intents started by taps are taken from
 * the application's shadow and then opened through Activities.
 */
package com.obsadex.play.ui.tool

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.obsadex.play.Activities
import com.obsadex.play.TestBackend
import com.obsadex.play.awaitMain
import com.obsadex.play.ui.StubActivity
import com.obsadex.play.ui.dialog.InstrumentDescDialog
import com.obsadex.play.ui.local.fragment.LocalMusicFragment
import com.obsadex.play.ui.main.MainActivity
import com.obsadex.play.ui.main.openTab
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.whct.music.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import snow.player.lifecycle.PlayerViewModel

@RunWith(RobolectricTestRunner::class)
class MusicToolFragmentTest {
    @get:Rule
    val activities = Activities()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the shadow of the main looper afresh.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var tools: MusicToolFragment

    @Before
    fun openTools() {
        TestBackend.start()
        tools = activities.open(MainActivity::class.java).get().openTab()
    }

    /** Taps [entry] and starts the page it opens. */
    private fun open(entry: View): ActivityController<StubActivity> {
        // The tap only records an intent; Robolectric does not start the activity.
        entry.performClick()
        // The recorded intent is opened as a real StubActivity, and nextStartedActivity removes it
        // from the queue.
        val stub = activities.open(StubActivity::class.java, shadowOf(app).nextStartedActivity)
        looper.idle()
        return stub
    }

    /**
     * The fragment is looked up by its class name as tag; the cast throws if no such page is
     * present.
     */
    private inline fun <reified T : Fragment> ActivityController<StubActivity>.page() =
        get().supportFragmentManager.findFragmentByTag(T::class.java.name) as T

    @Test
    fun anInstrumentOpensItsDescription() {
        tools.mDataBinding.h.getChildAt(0).performClick()
        looper.idle()
        val dialog = tools.childFragmentManager.fragments.filterIsInstance<InstrumentDescDialog>().single().requireView()
        assertEquals("钢琴", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(app.getString(R.string.instrument_desc_gq), dialog.findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun theLightStickShowsTheTypedTextOnTheWholeScreenAndCloses() {
        val stub = open(tools.mDataBinding.c)
        with(stub.page<LightStickFragment>().mDataBinding) {
            etContent.setText("加油")
            tvStart.performClick()
            assertEquals(View.VISIBLE, tvLight.visibility)
            assertEquals("加油", tvLight.text.toString())
            tvLight.performClick()
            assertEquals(View.VISIBLE, llEdit.visibility)
            mustBackAny.performClick()
        }
        looper.idle()
        assertTrue(stub.get().isFinishing)
    }

    @Test
    fun aTapOnOneOfTodaysSongsPlaysIt() {
        val page = open(tools.mDataBinding.e).page<WhatHearTodayFragment>()
        val list = page.mDataBinding.rvSongs
        // Row 1 must exist and be laid out before the tap, so the wait needs more than one item
        // and more than one child.
        awaitMain { (list.adapter?.itemCount ?: 0) > 1 && list.childCount > 1 }
        list.getChildAt(1).performClick()
        val playing = ViewModelProvider(page)[PlayerViewModel::class.java].playingMusicItem.value!!
        assertEquals(list.getChildAt(1).findViewById<TextView>(R.id.tv_name).text.toString(), playing.title)
        // The same tap both starts the song and opens the player page.
        assertEquals(PlayMusicActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun aLocalTrackPlaysAndThePlayerHidesItsLikeButton() {
        // The local page reads audio only with this permission granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        // Registers the provider under MediaStore.AUTHORITY, so queries on MediaStore audio URIs
        // reach the rows inserted below.
        Robolectric.setupContentProvider(MediaStoreTracks::class.java, MediaStore.AUTHORITY)
        app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Audio.Media._ID, 7L)
            put(MediaStore.Audio.Media.TITLE, "本地的歌")
            put(MediaStore.Audio.Media.ARTIST, "本机")
            put(MediaStore.Audio.Media.ALBUM, "录音")
            put(MediaStore.Audio.Media.DURATION, 180_000L)
        })
        val stub = open(tools.mDataBinding.d)
        val page = stub.page<LocalMusicFragment>()
        val list = page.mDataBinding.rvLocal
        awaitMain { list.childCount == 1 }
        list.getChildAt(0).performClick()

        val playing = ViewModelProvider(page)[PlayerViewModel::class.java].playingMusicItem.value!!
        assertEquals("本地的歌", playing.title)
        assertEquals("content://media/external/audio/media/7", playing.uri)
        assertTrue(playing.extras!!.getBoolean("is_local"))
        // The player page is opened from the intent the row tap started, and the stub is stopped
        // so that only the player page stays active.
        val player = activities.open(PlayMusicActivity::class.java, shadowOf(app).nextStartedActivity).get()
        stub.pause().stop()
        looper.idle()
        assertEquals(View.GONE, player.findViewById<View>(R.id.iv_love).visibility)
    }
}

/** The device's audio in MediaStore: the tracks a test inserts. */
class MediaStoreTracks : ContentProvider() {
    /**
     * Holds the rows in memory for this provider instance, in insertion order.
     */
    private val tracks = ArrayList<ContentValues>()

    override fun onCreate() = true

    /**
     * Stores the values as given and returns the uri with their _ID appended. Values must be
     * non-null and carry an _ID, otherwise this throws.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        tracks += values!!
        return ContentUris.withAppendedId(uri, values!!.getAsLong(MediaStore.Audio.Media._ID))
    }

    /**
     * Ignores selection, arguments and order, and returns every stored track projected onto the
     * requested columns; a column a track lacks comes back null. The projection must be non-null.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(projection).apply { tracks.forEach { track -> addRow(projection!!.map { track.get(it) }) } }

    /**
     * The remaining operations do nothing: there is no type, and update and delete report 0 rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
