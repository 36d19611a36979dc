package com.jallenia.base.base

/**
 * 数据仓库的基类：[BaseViewModel] 按泛型参数用无参构造创建它的子类。
 */
open class BaseRepository
