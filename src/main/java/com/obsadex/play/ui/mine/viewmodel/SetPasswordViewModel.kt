/*
 * Submits a password change: doCheck launches a coroutine that sends the new and confirmed
 * passwords through the repository and, on success, posts true to _passwordResult, which observers
 * see through the read-only passwordResult.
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

class SetPasswordViewModel : BaseViewModel<ApiRepository>() {

    private val _passwordResult = MutableLiveData<Boolean>()
    val passwordResult: LiveData<Boolean> = _passwordResult


    fun doCheck(newPassword: String, confirmPassword: String) {
        viewModelScope.launch {
            val param = HashMap<String, Any>()
            // The old password is always sent empty, and only the two new-password values come
            // from the caller. They are passed on as given and are not compared with each other
            // here.
            param["oldPassword"] = ""
            param["newPassword"] = newPassword
            param["confirmPassword"] = confirmPassword
            defaultFailedAndError(repository.doCenterUpdatePassword(param).success {
                _passwordResult.value = true
            })
        }
    }
}
