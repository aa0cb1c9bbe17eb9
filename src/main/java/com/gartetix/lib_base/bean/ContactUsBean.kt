/*
 * Moshi-mapped contact data with three same-shaped entries, each holding notice, text and title
 * strings; every field has a default, so keys missing from the JSON give empty values.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class ContactUsBean(
    @Json(name = "contacts")
    val contacts: Data = Data(),
    @Json(name = "wechat")
    val wechat: Data = Data(),
    @Json(name = "mobile")
    val mobile: Data = Data(),
) {
    data class Data(
        @Json(name = "notice")
        val notice: String = "",
        @Json(name = "text")
        val text: String = "",
        @Json(name = "title")
        val title: String = ""
    )
}
