/*
 * Fragment base that adds one feed-ad helper. Ads load against the host activity, so
 * requireActivity throws unless the fragment is attached.
 */
package com.jallenia.base.base

import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.hncj.android.ad.core.AdSdk

/**
 * 带信息流广告的 Fragment 基类。
 */
abstract class AdBaseLazyFragment<VM : BaseViewModel<*>, DB : ViewDataBinding> : BaseLazyFragment<VM, DB>() {

    /** 把信息流广告放进 [container]：展示时调用 [onShow]，关闭或失败时调用 [onClose]。 */
    fun adStartFeed(container: ViewGroup, onShow: () -> Unit = {}, onClose: () -> Unit = {}) {
        AdSdk.loadFeed(requireActivity(), container, { onShow() }, onClose)
    }
}
