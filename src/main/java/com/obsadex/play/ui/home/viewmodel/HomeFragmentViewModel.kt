package com.obsadex.play.ui.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.net.Result
import com.obsadex.play.repository.ApiRepository
import com.obsadex.play.repository.bean.NewsBean
import com.obsadex.play.repository.defaultFailedAndError
import kotlinx.coroutines.launch
import unnamed.LocaleUtil

/**
 * The home screen's data: the news, the ringtone list page by page, the selected list and the
 * three charts (热歌榜, 新歌榜 or in the banner variant 精选榜, 流行榜), each as a list of its own.
 */
class HomeFragmentViewModel : BaseViewModel<ApiRepository>() {

    private val _news = MutableLiveData<NewsBean>()
    val newsLiveData: LiveData<NewsBean> = _news

    private val _ringtones = MutableLiveData<List<RingtoneBean>>()
    val ringtoneLiveData: LiveData<List<RingtoneBean>> = _ringtones

    private val _moreRingtones = MutableLiveData<List<RingtoneBean>>()
    val moreRingtoneLiveData: LiveData<List<RingtoneBean>> = _moreRingtones

    private val _selected = MutableLiveData<List<RingtoneBean>>()
    val selectedLiveData: LiveData<List<RingtoneBean>> = _selected

    private val _rank = MutableLiveData<List<ArrayList<RingtoneBean>>>()
    val rankLiveData: LiveData<List<ArrayList<RingtoneBean>>> = _rank

    /** The last ringtone page loaded. */
    private var page = 1

    fun loadHomeData() {
        // News and then the selected list load in order in one coroutine. A failed selected list
        // shows no message.
        viewModelScope.launch {
            val news = repository.getNews()
            if (news is Result.Success) _news.value = news.data else news.defaultFailedAndError()
            val selected = repository.selectedList()
            if (selected is Result.Success) _selected.value = selected.data
        }
        // Ringtones and charts load in their own coroutines, alongside the news.
        refreshRingtones()
        loadRankList()
    }

    /** Page 1 again; a failure gives an empty list, so the refresh still ends. */
    fun refreshRingtones() {
        viewModelScope.launch {
            val result = repository.homeRingtones(1, PAGE_SIZE)
            // Only a success resets the page, so paging after a failed refresh continues from the
            // old page.
            if (result is Result.Success) page = 1 else result.defaultFailedAndError()
            _ringtones.value = (result as? Result.Success)?.data ?: emptyList()
        }
    }

    /** The page after the last one; past the end, or on a failure, an empty list. */
    fun loadMoreRingtones() {
        viewModelScope.launch {
            val result = repository.homeRingtones(page + 1, PAGE_SIZE)
            val more = (result as? Result.Success)?.data ?: emptyList()
            // The page advances only on a non-empty result, so a retry after the end or after a
            // failure asks for the same page again.
            if (more.isNotEmpty()) page++
            result.defaultFailedAndError()
            // An empty list tells the view that nothing more came.
            _moreRingtones.value = more
        }
    }

    fun loadRankList() {
        viewModelScope.launch {
            val titles = listOf("热歌榜", if (LocaleUtil.isBannerHome()) "精选榜" else "新歌榜", "流行榜")
            // Charts are fetched one after another. A failed chart becomes an empty list in its
            // slot, so the three rows keep their order.
            _rank.value = titles.map { title ->
                ArrayList((repository.getRankList(title) as? Result.Success)?.data ?: emptyList())
            }
        }
    }

    companion object {
        /**
         * The number of rows per ringtone page.
         */
        const val PAGE_SIZE = 10
    }
}
