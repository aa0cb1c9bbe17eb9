/*
 * Models a JSON list of school entries plus a has flag, with @Json giving each property's key.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class SchoolListIndexBean(
    @Json(name = "data")
    val `data`: List<Data> = listOf(),
    @Json(name = "has")
    val has: Boolean = false
) {
    /**
     * Each field defaults to zero or empty, and add_time is a Long.
     */
    data class Data(
        @Json(name = "add_time")
        val add_time: Long = 0L,
        @Json(name = "images")
        val images: String = "",
        @Json(name = "mdata")
        val mdata: String = "",
        @Json(name = "module")
        val module: String = "",
        @Json(name = "title")
        val title: String = ""
    )
}
