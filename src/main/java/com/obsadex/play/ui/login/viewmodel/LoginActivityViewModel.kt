/*
 * Sends the given code to the repository's doRegisterByWechat call inside viewModelScope. Its
 * success block stores the returned login info through UserSession and then publishes true to
 * loginResult, which the screen observes through getLoginResult.
 */
package com.obsadex.play.ui.login.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.play.repository.ApiRepository
import com.obsadex.play.repository.UserSession
import com.obsadex.play.repository.defaultFailedAndError
import com.obsadex.play.repository.success
import com.jallenia.base.base.BaseViewModel
import kotlinx.coroutines.launch

class LoginActivityViewModel : BaseViewModel<ApiRepository>() {

    private val loginResult = MutableLiveData<Boolean>()
    private val spareResult = MutableLiveData<Boolean>()

    fun getLoginResult(): MutableLiveData<Boolean> {
        return loginResult
    }

    fun login(code: String) {
        viewModelScope.launch {
            val params = HashMap<String, Any>()
            params["code"] = code
            // The success block sets loginResult.value directly, which works because
            // viewModelScope runs on the main dispatcher; other outcomes go to
            // defaultFailedAndError.
            repository.doRegisterByWechat(params).success {
                UserSession.saveLoginInfo(it)
                loginResult.value = true
            }.defaultFailedAndError()
        }
    }
}
