/*
 * Moshi model for one page of message templates: a list of entries plus a has flag, each with a
 * default.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class MessageTemplateListBean(
    @Json(name = "data")
    val `data`: List<Data> = listOf(),
    @Json(name = "has")
    val has: Boolean = false
) {
    data class Data(
        @Json(name = "add_time")
        val add_time: Long = 0,
        @Json(name = "content")
        val content: String = "",
        @Json(name = "template_id")
        val template_id: Int = 0
    )
}
