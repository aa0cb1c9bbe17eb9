package com.gartetix.lib_base.utils

import java.lang.reflect.ParameterizedType

object ReflectionUtils {

    /**
     * Creates an instance of the index-th type argument of obj's generic superclass, e.g. the model
     * M of `class P : BasePresenter<V, M>()`.
     */
    @Suppress("UNCHECKED_CAST")
    fun <M> getSuperClassGenricType(obj: Any, index: Int): M {
        val type = obj.javaClass.genericSuperclass as ParameterizedType
        return (type.actualTypeArguments[index] as Class<*>).newInstance() as M
    }
}
