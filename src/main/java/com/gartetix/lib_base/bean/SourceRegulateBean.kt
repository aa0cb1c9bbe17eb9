/*
 * Models a JSON list of entries with a has flag, shaped like SchoolListIndexBean but with numeric
 * id, number and type.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class SourceRegulateBean(
    @Json(name = "data")
    val `data`: List<Data> = listOf(),
    @Json(name = "has")
    val has: Boolean = false
) {
    /**
     * Numeric fields default to zero and strings to empty.
     */
    data class Data(
        @Json(name = "add_time")
        val add_time: Long = 0L,
        @Json(name = "id")
        val id: Int = 0,
        @Json(name = "keywords")
        val keywords: String = "",
        @Json(name = "number")
        val number: Int = 0,
        @Json(name = "type")
        val type: Int = 0
    )
}
