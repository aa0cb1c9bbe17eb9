/*
 * A list of store contact entries plus the has flag, parsed by Moshi.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class BusinessTalkListBean(
    @Json(name = "data")
    val `data`: List<Data> = listOf(),
    @Json(name = "has")
    val has: Boolean = false
) {
    /**
     * Coordinates stay strings as sent and is_star is an Int; mobile alone is var, so it can be
     * reassigned after parsing.
     */
    data class Data(
        @Json(name = "is_star")
        val is_star: Int = 0,
        @Json(name = "latitude")
        val latitude: String = "",
        @Json(name = "longitude")
        val longitude: String = "",
        @Json(name = "mobile")
        var mobile: String = "",
        @Json(name = "mobile_str")
        val mobile_str: String = "",
        @Json(name = "store_name")
        val store_name: String = ""
    )
}
