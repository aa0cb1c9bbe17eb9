/*
 * Describes a banner, title, host list and a nested tips block, each mapped from a JSON key
 * through Moshi.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class CompanyIndexBean(
    @Json(name = "banner")
    val banner : String = "",
    @Json(name = "host")
    val host : List<String> = listOf(),
    @Json(name = "tips")
    val tips : Tips = Tips(),
    @Json(name = "title")
    val title : String = ""
) {
    /**
     * Nested tips block with its own title and list of strings; both default to empty.
     */
    data class Tips(
        @Json(name = "data")
        val data : List<String> = listOf(),
        @Json(name = "title")
        val title : String = ""
    )
}
