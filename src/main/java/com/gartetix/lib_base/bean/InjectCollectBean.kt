/*
 * Moshi model pairing a link with two script strings and a user agent, none of which has a default
 * value.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class InjectCollectBean(
    @Json(name = "link")
    val link: String,
    @Json(name = "script")
    val script: String,
    @Json(name = "sub_script")
    val sub_script: String,
    @Json(name = "userAgent")
    val userAgent: String
)
