/*
 * Fetches member info through the repository inside viewModelScope and saves a successful result
 * to MemberInfoStore. Failures fall through to the shared default handler, and nothing is exposed
 * to observers here.
 */
package com.obsadex.play.ui.main

import androidx.lifecycle.viewModelScope
import com.obsadex.play.repository.ApiRepository
import com.obsadex.play.repository.defaultFailedAndError
import com.obsadex.play.repository.success
import com.jallenia.base.base.BaseViewModel
import kotlinx.coroutines.launch
import unnamed.MemberInfoStore
import java.util.HashMap

class MainViewModel : BaseViewModel<ApiRepository>() {

    fun getVipInfo() {
        viewModelScope.launch {
            repository.run {
                val params = HashMap<String, Any>()
                // The request goes out with an empty parameter map, and the success block's
                // receiver is the value handed to save.
                vipInfo(params).success {
                    MemberInfoStore.save(this)
                }.defaultFailedAndError()
            }
        }
    }
}
