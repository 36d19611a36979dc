package com.jallenia.base.base

import androidx.databinding.ViewDataBinding

/**
 * 带信息流广告的 Fragment 基类。
 */
abstract class AdBaseLazyFragment<VM : BaseViewModel<*>, DB : ViewDataBinding> : BaseLazyFragment<VM, DB>()
