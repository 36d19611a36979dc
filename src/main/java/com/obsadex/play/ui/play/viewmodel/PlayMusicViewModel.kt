package com.obsadex.play.ui.play.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jallenia.base.base.BaseViewModel
import com.obsadex.play.repository.ApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import snow.player.audio.MusicItem
import unnamed.MusicCollectionRepository

/**
 * The player page's state, shared by the page and its fragments: the current music id (the lyric
 * views observe it), the current item, and whether that song is in the liked list.
 */
class PlayMusicViewModel : BaseViewModel<ApiRepository>() {

    private val musicIdLive = MutableLiveData<String>()
    private val collected = MutableLiveData<Boolean>()
    /**
     * A plain field, not LiveData. Readers see it only through getCurrentMusic and are not told of
     * changes.
     */
    private var currentMusic: MusicItem? = null

    fun setMusicId(id: String) {
        musicIdLive.value = id
        // Every new id queries the liked state again.
        loadCollectState(id)
    }

    fun getMusicIdLive(): LiveData<String> = musicIdLive

    fun setCurrentMusic(item: MusicItem) {
        currentMusic = item
        loadCollectState(item.musicId)
    }

    /**
     * The same as setCurrentMusic.
     */
    fun setMusic(item: MusicItem) = setCurrentMusic(item)

    fun getCurrentMusic(): MusicItem? = currentMusic

    /** A play/pause tap on the page; the player itself is driven by PlayerViewModel. */
    fun onPlayPauseClick() {}

    /** Whether the current song is in the liked list. */
    fun collectState(): LiveData<Boolean> = collected

    private fun loadCollectState(id: String) {
        // The lookup runs off the main thread, hence postValue rather than value.
        viewModelScope.launch(Dispatchers.IO) {
            // No entry found means the song is not liked.
            collected.postValue(MusicCollectionRepository.findByMusicId(id) != null)
        }
    }

}
