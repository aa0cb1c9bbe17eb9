/*
 * Confirm and cancel actions for a prompt dialog, each given an optional untyped payload.
 */
package com.gartetix.lib_base.callback

/**
 * @Description: 提示框 接口
 */
interface HintListener {
    fun setConfirmListener(data: Any?)
    fun setCancelListener(data: Any?)
}
