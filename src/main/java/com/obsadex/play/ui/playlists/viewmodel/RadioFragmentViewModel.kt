package com.obsadex.play.ui.playlists.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jallenia.base.base.BaseViewModel
import com.obsadex.play.repository.ApiRepository
import com.obsadex.play.repository.defaultFailedAndError
import com.obsadex.play.repository.success
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import kotlinx.coroutines.launch

/** The radio tab's songs, a page at a time from the backend's radio catalogue. */
class RadioFragmentViewModel : BaseViewModel<ApiRepository>() {

    private val pageSongs = MutableLiveData<List<RingtoneBean>>()

    /** The songs of the last page loaded; an empty page is not handed on. */
    fun songs(): LiveData<List<RingtoneBean>> = pageSongs

    /** Loads page [page] (from 1). */
    fun loadPage(page: Int) {
        viewModelScope.launch {
            // On failure defaultFailedAndError handles the error and pageSongs keeps its last
            // value.
            repository.getRadioList(page).success {
                // An empty page is dropped, so observers keep the previous page's songs when the
                // catalogue runs out.
                if (isNotEmpty()) pageSongs.value = this
            }.defaultFailedAndError()
        }
    }
}
