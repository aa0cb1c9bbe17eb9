/*
 * Wraps one Vip object under the property name vip.
 */
package com.gartetix.lib_base.bean

data class VipBean(
    val vip: Vip
)
