package com.obsadex.play.ui.search.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jallenia.base.base.BaseViewModel
import com.obsadex.play.repository.ApiRepository
import com.obsadex.play.repository.bean.NewsBean
import com.obsadex.play.repository.defaultFailedAndError
import com.obsadex.play.repository.success
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import kotlinx.coroutines.launch

/**
 * SearchActivity's data from the backend: the hot list (the 热歌榜 chart) and the music news shown
 * before a search, and the results of a search. A failure shows its message and posts nothing.
 */
class SearchActivityViewModel : BaseViewModel<ApiRepository>() {

    private val _hotList = MutableLiveData<List<RingtoneBean>>()
    val hotListLive: LiveData<List<RingtoneBean>> = _hotList

    private val _news = MutableLiveData<NewsBean>()
    val newsLive: LiveData<NewsBean> = _news

    private val _results = MutableLiveData<List<RingtoneBean>>()
    val resultsLive: LiveData<List<RingtoneBean>> = _results

    /**
     * Both requests run in one coroutine, one after the other. The news request starts only once
     * the hot list's request has returned.
     */
    fun loadRecommend() {
        viewModelScope.launch {
            repository.getRankList("热歌榜").success { _hotList.value = it }.defaultFailedAndError()
            repository.getNews().success { _news.value = it }.defaultFailedAndError()
        }
    }

    /**
     * Each call launches its own request. If two overlap, resultsLive ends with whichever answer
     * comes last.
     */
    fun search(keyword: String) {
        viewModelScope.launch {
            repository.search(keyword).success { _results.value = it }.defaultFailedAndError()
        }
    }
}
