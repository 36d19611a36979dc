package com.obsadex.play.base

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.base.BaseViewModel

/**
 * 应用页面的基类。
 */
abstract class BusinessBaseActivity<VM : BaseViewModel<*>, DB : ViewDataBinding> : AdBaseActivity<VM, DB>() {

    /** 按类的全名创建 Fragment（需要无参构造）。 */
    fun createFragment(className: String): Fragment =
        supportFragmentManager.fragmentFactory.instantiate(classLoader, className)
}
