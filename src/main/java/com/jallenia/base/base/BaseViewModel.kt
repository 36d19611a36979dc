/*
 * Gives each ViewModel a repository built by reflection from its first generic argument, using
 * typeArgument, which walks up the superclasses until it finds one with type arguments.
 */
package com.jallenia.base.base

import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * ViewModel 的基类：[repository] 按泛型参数创建，首次使用时才创建。
 */
open class BaseViewModel<R : BaseRepository> : ViewModel() {

    @Suppress("UNCHECKED_CAST")
    protected val repository: R by lazy { typeArgument(javaClass, 0).getDeclaredConstructor().newInstance() as R }
}

/** 沿父类链找到第一个带泛型参数的父类，取它第 [index] 个参数的类（参数本身带泛型时取原始类）。 */
internal fun typeArgument(clazz: Class<*>, index: Int): Class<*> {
    var type: Type? = clazz.genericSuperclass
    while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
    return when (val arg = type.actualTypeArguments[index]) {
        is ParameterizedType -> arg.rawType as Class<*>
        else -> arg as Class<*>
    }
}
