package com.gartetix.lib_base.utils

/**
 * 防重复点击
 */
object CheckDoubleUtils {

    private const val MIN_DELAY_TIME = 1000L
    private var lastClickTime = 0L

    /** true when this click counts: the last counted one was at least a second ago. */
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < MIN_DELAY_TIME) return false
        lastClickTime = now
        return true
    }
}
