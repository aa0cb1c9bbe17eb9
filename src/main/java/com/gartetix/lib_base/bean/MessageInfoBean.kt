/*
 * Models a list of messages read from JSON, with each Data holding a title, content and add_time,
 * plus a has flag.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class MessageInfoBean(
    @Json(name = "data") val data: List<Data> = listOf(),
    @Json(name = "has") val has: Boolean = false
) {

    data class Data(
        @Json(name = "add_time") val add_time: Long = 0,
        @Json(name = "content") val content: String = "",
        @Json(name = "title") val title: String = ""
    )

}
