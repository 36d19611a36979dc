package com.obsadex.play.ui.wyl.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.net.Result
import com.obsadex.play.repository.ApiRepository
import com.obsadex.play.repository.defaultFailedAndError
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import kotlinx.coroutines.launch
import unnamed.LoadStatus

/**
 * IndexFragment's three lists (new songs, the selected choice, the hot chart). They are filled in
 * place, as the adapters hold these very lists, and one [LoadStatus.FINISH] tells that all three
 * are in.
 */
class HomeFragmentCopyViewModel : BaseViewModel<ApiRepository>() {

    private val newSongList = ArrayList<RingtoneBean>()
    private val choiceList = ArrayList<RingtoneBean>()
    private val hotList = ArrayList<RingtoneBean>()
    private val loadStatus = MutableLiveData<LoadStatus>()

    fun getLoadStatus(): LiveData<LoadStatus> = loadStatus
    fun getNewSongList(): List<RingtoneBean> = newSongList
    fun getChoiceList(): List<RingtoneBean> = choiceList
    fun getHotList(): List<RingtoneBean> = hotList

    fun loadData() {
        viewModelScope.launch {
            // The three loads run one after the other. FINISH is posted after all three have
            // returned, even if some of them failed.
            fill(newSongList, repository.getRankList("新歌榜"))
            fill(choiceList, repository.selectedList())
            fill(hotList, repository.getRankList("热歌榜"))
            loadStatus.value = LoadStatus.FINISH
        }
    }

    private fun fill(list: ArrayList<RingtoneBean>, result: Result<List<RingtoneBean>>) {
        // A failure shows its message and leaves that list's old contents in place.
        result.defaultFailedAndError()
        if (result is Result.Success) {
            // The list is cleared and refilled rather than replaced, because the adapters hold
            // this very instance.
            list.clear()
            list.addAll(result.data)
        }
    }
}
