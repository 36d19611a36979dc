/*
 * Sends a verification code to a phone number and checks a number and code pair through the
 * repository, each in a coroutine tied to the ViewModel's lifetime. Results reach observers
 * through two Boolean LiveData flags. The two methods share no state, so nothing here requires a
 * code to be sent before a check.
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

class CheckMobileViewModel : BaseViewModel<ApiRepository>(){

    private val _sendCodeResult = MutableLiveData<Boolean>()
    val sendCodeResultLive: LiveData<Boolean> = _sendCodeResult

    private val _checkResult = MutableLiveData<Boolean>()
    val checkResultLive: LiveData<Boolean> = _checkResult

    fun doCheck(phone: String, code: String) {

        viewModelScope.launch {
            val map = HashMap<String, Any>()
            map["mobile"] = phone
            map["verifyCode"] = code
            val result = repository.doCenterCheckMobileVerifyCode(map)
            // Only a successful result sets the flag, and only to true; failure and error cases
            // are handed to defaultFailedAndError instead.
            defaultFailedAndError(
                success(result) {
                    _checkResult.value = true
                }
            )
        }
    }

    fun doSendCode(phone: String) {

        viewModelScope.launch {
            val map = HashMap<String, Any>()
            map["mobile"] = phone

            val result = repository.sendMobileCode(map)
            defaultFailedAndError(
                success(result) {
                    _sendCodeResult.value = true
                }
            )
        }
    }

}
