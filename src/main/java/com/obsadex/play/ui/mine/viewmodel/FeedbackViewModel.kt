/*
 * Submits feedback text and contact details through the repository in a coroutine tied to the
 * ViewModel and reports the outcome through a Boolean LiveData.
 */
package com.obsadex.play.ui.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.play.repository.ApiRepository
import com.obsadex.play.repository.defaultFailedAndError
import com.obsadex.play.repository.success
import com.jallenia.base.base.BaseViewModel
import kotlinx.coroutines.launch

class FeedbackViewModel : BaseViewModel<ApiRepository>() {

    private val _feedbackResult = MutableLiveData<Boolean>()
    /**
     * Receives only true, set after a successful submission; failure and error outcomes go to
     * defaultFailedAndError rather than to this flag.
     */
    val feedbackResultLive: LiveData<Boolean> = _feedbackResult

    fun doCommitContent(content: String, contact: String) {
        viewModelScope.launch {

            val map = HashMap<String, Any>()
            map["content"] = content
            map["contact"] = contact

            val result = repository.doFeedBack(map)

            defaultFailedAndError(
                success(result) {
                    _feedbackResult.value = true
                }
            )
        }
    }
}
