/*
 * Holds a name, address and phone, and only phone can be reassigned.
 */
package com.gartetix.lib_base.bean

data class MapCollectionBean(
    var phone: String = "",
    val name: String = "",
    val address: String = ""
)
