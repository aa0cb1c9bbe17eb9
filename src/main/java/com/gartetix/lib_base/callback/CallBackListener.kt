package com.gartetix.lib_base.callback

/**
 * @Description: 通用回调 接口
 */
interface CallBackListener<T> {
    fun onSuccess(data: T)
    /**
     * errMsg is nullable, so implementations must handle a failure that arrives without a message.
     */
    fun onFail(errMsg: String?)
}
