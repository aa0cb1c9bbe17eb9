/*
 * Holds a code, a done flag, a message and a Retval, and no field has a default.
 */
package com.gartetix.lib_base.bean

data class ShareBeanData(
    val code: Int,
    val done: Boolean,
    val msg: String,
    val retval: Retval
)
