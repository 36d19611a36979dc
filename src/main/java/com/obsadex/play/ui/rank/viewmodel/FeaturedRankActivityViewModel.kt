package com.obsadex.play.ui.rank.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.net.Result
import com.obsadex.play.repository.ApiRepository
import com.obsadex.play.repository.defaultFailedAndError
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import kotlinx.coroutines.launch

/** One chart, by its title. */
class FeaturedRankActivityViewModel : BaseViewModel<ApiRepository>() {

    private val rankList = MutableLiveData<List<RingtoneBean>>()

    fun getRankList(): LiveData<List<RingtoneBean>> = rankList

    /**
     * Posts the chart named [title]; an unknown chart or a failure posts an empty list. The home's
     * charts ([isHome]) and the others come from the same catalogue.
     */
    fun loadRankList(isHome: Boolean, title: String) {
        viewModelScope.launch {
            val result = repository.getRankList(title)
            // A failure is handled first. Then an empty list is posted, replacing any chart
            // already shown.
            result.defaultFailedAndError()
            // Only a Success carries data. Any other result posts an empty list.
            rankList.value = (result as? Result.Success)?.data ?: emptyList()
        }
    }
}
