/*
 * Two share targets, each handed an optional untyped payload by its callback.
 */
package com.gartetix.lib_base.callback

/**
 * @Description: 分享 接口
 */
interface ShareListener {
    fun setWXListener(data: Any?)
    fun setCircleListener(data: Any?)
}
