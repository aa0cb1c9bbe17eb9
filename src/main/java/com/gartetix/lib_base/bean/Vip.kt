/*
 * Pairs an Int has value, default 0, with a required icon string.
 */
package com.gartetix.lib_base.bean

data class Vip(
    val has: Int = 0,
    val icon: String
)
