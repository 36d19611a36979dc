/*
 * Runs sign-out for a settings screen: logout launches a coroutine in viewModelScope, requests a
 * tourist registration from the repository and, on success, stores the returned login info and
 * then posts true to logoutResult.
 */
package com.obsadex.play.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.play.repository.ApiRepository
import com.obsadex.play.repository.defaultFailedAndError
import com.obsadex.play.repository.success
import com.jallenia.base.base.BaseViewModel
import kotlinx.coroutines.launch
import unnamed.UserStore

class SetActivityViewModel : BaseViewModel<ApiRepository>() {
    val logoutResult = MutableLiveData<Boolean>()
    fun logout() {
        viewModelScope.launch {
            // Logging out swaps the current account for a freshly registered tourist login.
            defaultFailedAndError(
                repository.doRegisterTourist().success {
                    // The login info is stored before true is posted, so any observer that reacts
                    // to logoutResult reads the new login.
                    UserStore.saveLoginInfo(it)
                    logoutResult.value = true
                }
            )
        }
    }
}
