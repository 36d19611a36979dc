/*
 * Fetches service phone information as a suspend call on the IO dispatcher and returns the
 * repository's Result as is, so the caller decides how to handle success and failure.
 */
package com.obsadex.play.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obsadex.play.repository.ApiRepository
import com.obsadex.play.repository.bean.PhoneBean
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.net.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactServiceViewModel : BaseViewModel<ApiRepository>() {

    private val phoneLoading = MutableLiveData<Boolean>()

    suspend fun getPhone(): Result<PhoneBean> {
        return withContext(Dispatchers.IO) {

            val map = HashMap<String, String>()
            // Both query values are fixed, so every call sends the same request; getPhone takes no
            // parameters.
            map["is_use_type"] = "1"
            map["type"] = "service_number_info"
            return@withContext repository.getPhone(map)
        }

    }
}
