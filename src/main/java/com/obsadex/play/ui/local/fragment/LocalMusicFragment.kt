/*
 * Lists the device's music files and plays them through a connected PlayerViewModel. When
 * lazyLoadData runs, it checks the audio read permission and requests it if needed, then queries
 * the media store off the main thread and fills the adapter. A tap builds a playlist from every
 * listed song, starting at the tapped one, and opens the player screen. When this fragment then
 * stops, it posts a LocalMusicEvent so the player knows the music is local.
 */
package com.obsadex.play.ui.local.fragment

import android.Manifest
import android.content.ContentUris
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallenia.base.base.BaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.obsadex.play.databinding.FragmentLocalMusicBinding
import com.obsadex.play.event.LocalMusicEvent
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.obsadex.play.ui.local.adapter.LocalAdapter
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.whct.music.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist
import unnamed.LocalItem
import unnamed.PermissionHelper
import unnamed.PlayerConnector
import unnamed.ToastHelper

/**
 * 本地音乐：列出手机里的音频（需要读取权限）；点一首，从这首起播放本地音乐并打开播放页。
 */
class LocalMusicFragment : BaseLazyFragment<BaseViewModel<*>, FragmentLocalMusicBinding>() {
    companion object {
        fun newInstance(): LocalMusicFragment {
            return LocalMusicFragment()
        }
    }

    /**
     * Fetched on first use and scoped to this fragment.
     */
    private val playerViewModel by lazy {
        ViewModelProvider(this).get(PlayerViewModel::class.java)
    }

    private val localAdapter = LocalAdapter()

    /** Set when a track was opened in the player; the player hears of local music once it shows. */
    private var playerOpened = false

    /**
     * From Android 13 (TIRAMISU), audio access needs READ_MEDIA_AUDIO; older releases need
     * READ_EXTERNAL_STORAGE.
     */
    private val readPermission =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_AUDIO
        else Manifest.permission.READ_EXTERNAL_STORAGE

    override fun getLayoutId() = R.layout.fragment_local_music

    override fun initVar() {
        PlayerConnector.connect(requireContext(), playerViewModel)
    }

    override fun initView() {
        mDataBinding.rvLocal.layoutManager = LinearLayoutManager(requireContext())
        mDataBinding.rvLocal.adapter = localAdapter
        localAdapter.setOnItemClickListener { _, _, position -> play(position) }
    }

    override fun initDataObserver() {
    }

    override fun lazyLoadData() {
        if (PermissionHelper.isGranted(requireContext(), readPermission)) {
            loadLocalMusic()
        } else {
            // Loads the list only when every requested permission is granted; otherwise it shows a
            // toast and the list stays empty.
            PermissionHelper.request(this).permission(readPermission).onResult { allGranted, _, _ ->
                if (allGranted) loadLocalMusic() else ToastHelper.showToast(this, "没有读取音频的权限，无法显示本地音乐")
            }
        }
    }

    private fun loadLocalMusic() {
        lifecycleScope.launch {
            // The cursor query runs on the IO dispatcher and the adapter is filled back on the
            // main thread. The launch is cancelled along with the fragment's lifecycle.
            val songs = withContext(Dispatchers.IO) { queryAudio() }
            localAdapter.setList(songs.map { LocalItem(0, it) })
            localAdapter.enableAds()
        }
    }

    /** The device's music files, by title; the duration is in seconds and the url is the track's content uri. */
    private fun queryAudio(): List<RingtoneBean> {
        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION
        )
        val songs = ArrayList<RingtoneBean>()
        // Keeps only rows flagged as music, sorted by title; a null cursor leaves the list empty.
        requireContext().contentResolver.query(
            uri, projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Columns are read by their index in projection: 0 id, 1 title, 2 artist, 3 album,
                // 4 duration.
                val id = cursor.getLong(0)
                // Example: a 215,500 ms track gets duration 215, because the division drops the
                // remainder.
                songs += RingtoneBean(
                    id = id.toString(),
                    url = ContentUris.withAppendedId(uri, id).toString(),
                    iconUrl = "",
                    musicName = cursor.getString(1) ?: "",
                    singer = cursor.getString(2) ?: "",
                    duration = (cursor.getLong(4) / 1000).toString(),
                    playCount = "0",
                    desc = cursor.getString(3) ?: ""
                )
            }
        }
        return songs
    }

    private fun play(position: Int) {
        // Every listed song goes into the playlist, so the tapped position picks the track that
        // plays first.
        val songs = localAdapter.data.mapNotNull { it.ringtoneBean }
        val builder = Playlist.Builder()
        for (song in songs) {
            val item = MusicItem.Builder().setMusicId(song.id).setTitle(song.musicName).setArtist(song.singer)
                .setAlbum(song.desc).setDuration(song.duration.toIntOrNull() ?: 0)
                .setUri(song.url).setIconUri(song.iconUrl).build()
            // Each item carries is_local = true in its extras, marking it as a local track for
            // anything that reads the playlist.
            item.extras = Bundle().apply { putBoolean("is_local", true) }
            builder.append(item)
        }
        // Sets the playlist, with the tapped index, before the player screen opens.
        playerViewModel.setPlaylist(builder.build(), position, true)
        startActivity(Intent(requireContext(), PlayMusicActivity::class.java).putExtra("ID", songs[position].id))
        playerOpened = true
    }

    override fun onStop() {
        super.onStop()
        // The player screen is up (it starts before this one stops) and hears that local music plays.
        if (playerOpened) {
            // Reset first so the event is posted once per opening, not on every later stop.
            playerOpened = false
            EventBus.getDefault().post(LocalMusicEvent(true))
        }
    }
}
