package unnamed

import com.google.gson.Gson
import com.jallenia.base.util.MMKVUtil
import com.obsadex.play.repository.bean.VipInfo

/** The member status last answered by the backend, kept in the local settings. */
object MemberInfoStore {
    private const val KEY = "member_info"

    fun save(info: VipInfo) = MMKVUtil.save(KEY, Gson().toJson(info))

    /** Null before the first answer. */
    val info: VipInfo?
        get() = (MMKVUtil.get(KEY, "") as String).takeIf { it.isNotEmpty() }?.let { Gson().fromJson(it, VipInfo::class.java) }
}
