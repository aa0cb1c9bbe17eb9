/*
 * Holds one JSON entry: an integer id plus logo, notice and wechat strings, each defaulting to
 * zero or empty.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class CityTookenTopListBean(
    @Json(name = "id")
    val id: Int = 0,
    @Json(name = "logo")
    val logo: String = "",
    @Json(name = "notice")
    val notice: String = "",
    @Json(name = "wechat")
    val wechat: String = ""
)
