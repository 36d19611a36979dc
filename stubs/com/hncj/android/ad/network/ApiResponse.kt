// Stand-in for the hncj ad SDK's server envelope {code, msg, data} (com.hncj.android.ad.network).
package com.hncj.android.ad.network

class ApiResponse<T>(val code: Int, val msg: String?, val data: T) {
    /** Computed, as Gson fills the fields without running a constructor. */
    val isSuccessful: Boolean get() = code == SUCCESS

    companion object {
        const val SUCCESS = 200
    }
}
