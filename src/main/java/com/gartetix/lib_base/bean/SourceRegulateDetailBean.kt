/*
 * Holds a name fixed at creation, while phone, address and isCheck can change afterwards and
 * isCheck starts false.
 */
package com.gartetix.lib_base.bean

data class SourceRegulateDetailBean(
    val name: String,
    var phone: String,
    var address: String,
    var isCheck:Boolean = false
)
