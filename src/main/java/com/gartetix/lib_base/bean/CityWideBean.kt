/*
 * Holds three mutable mobile strings; unlike the other beans, it has no @Json key mappings.
 */
package com.gartetix.lib_base.bean

data class CityWideBean(
    var mobile: String = "",
    var mobileNumber: String = "",
    var mobilePosition: String = ""
)
