package com.gartetix.lib_base.event

/**
 * 信息录入 通知: type names the screen that should take data.
 */
data class EnterInfoEvent(val type: String?, val data: Any?)
