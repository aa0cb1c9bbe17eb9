package com.gartetix.lib_base.callback

/**
 * @Description: 通用数据回调 (a SAM, so Java callers pass lambdas)
 */
fun interface CallBackDataListener<T> {
    fun onListener(item: T)
}
