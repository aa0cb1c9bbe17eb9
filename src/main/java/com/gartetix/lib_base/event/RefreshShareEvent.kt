package com.gartetix.lib_base.event

/**
 * 分享成功 通知: data1 is the shared platform type, data2 the shared item's id.
 */
data class RefreshShareEvent(val type: String, val data1: String, val data2: String)
