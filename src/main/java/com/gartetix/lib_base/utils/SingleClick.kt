package com.gartetix.lib_base.utils

import android.view.View

/**
 * The time of a view's last accepted click, kept in the view's tags. The callers use three forms:
 * `v.lastClickTime`, `getLastClickTime(v)` / `setLastClickTime(v, t)` and `v.getLastClickTime()` /
 * `v.setLastClickTime(t)`.
 */
var View.lastClickTime: Long
    get() = getTag(0x7f0f_ffff) as? Long ?: 0L
    set(value) = setTag(0x7f0f_ffff, value)

@JvmName("lastClickTimeOf")
fun getLastClickTime(view: View): Long = view.lastClickTime

@JvmName("lastClickTimeOf")
fun setLastClickTime(view: View, time: Long) {
    view.lastClickTime = time
}

@JvmName("lastClickTimeOfReceiver")
fun View.getLastClickTime(): Long = lastClickTime

@JvmName("lastClickTimeOfReceiver")
fun View.setLastClickTime(time: Long) {
    lastClickTime = time
}

/**
 * Runs block on a click unless the previous accepted click was less than time ms ago.
 */
inline fun <T : View> T.singleClick(time: Long = 1000, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClickTime > time) {
            lastClickTime = now
            block(this)
        }
    }
}
