/*
 * Drives a two-step mobile login. sendMsg asks the repository to send a verify code to the phone
 * and publishes true to sendMsgResult. login then passes the phone and verifyCode to
 * doRegisterByMobile, saves the returned login info through UserSession and publishes true to
 * loginResult. Both calls run in viewModelScope, and the screen observes each LiveData through its
 * getter.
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

class SmsLoginActivityViewModel : BaseViewModel<ApiRepository>() {
    private val sendMsgResult = MutableLiveData<Boolean>()
    /**
     * Only the success block in login sets this, and only to true; no code here ever sets it to
     * false.
     */
    private val loginResult = MutableLiveData<Boolean>()

    fun getLoginResult(): MutableLiveData<Boolean> {
        return loginResult
    }

    fun getSendMsgResult():MutableLiveData<Boolean>{
        return sendMsgResult
    }

    fun login(phone: String, verifyCode: String) {
        viewModelScope.launch {
            val params = HashMap<String, Any>()
            params["mobile"] = phone
            params["verifyCode"] = verifyCode
            repository.doRegisterByMobile(params).success {
                UserSession.saveLoginInfo(it)
                loginResult.value = true
            }.defaultFailedAndError()
        }
    }

    fun sendMsg(phone: String) {
        viewModelScope.launch {
            val params = HashMap<String, Any>()
            params["mobile"] = phone
            repository.sendVerifyCode(params).success {
                sendMsgResult.value = true
            }.defaultFailedAndError()
        }
    }
}
