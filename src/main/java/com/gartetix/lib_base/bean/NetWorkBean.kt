/*
 * Flat Moshi model with four string fields, icon, platform, text and type, each defaulting to
 * empty.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class NetWorkBean(
    @Json(name = "icon")
    val icon: String = "",
    @Json(name = "platform")
    val platform: String = "",
    @Json(name = "text")
    val text: String = "",
    @Json(name = "type")
    val type: String = ""
)
