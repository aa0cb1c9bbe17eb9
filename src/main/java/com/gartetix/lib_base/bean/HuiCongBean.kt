/*
 * Moshi model for a list of company name and mobile pairs, with a has flag and a total count.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class HuiCongBean(
    @Json(name = "data")
    val `data`: List<Data> = emptyList(),
    @Json(name = "has")
    val has: Boolean = false,
    @Json(name = "total")
    val total: Int = 0
) {
    data class Data(
        @Json(name = "company_name")
        val company_name: String = "",
        @Json(name = "mobile")
        val mobile: String = ""
    )
}
