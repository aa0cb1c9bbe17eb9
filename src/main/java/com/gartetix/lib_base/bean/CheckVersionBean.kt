/*
 * Holds JSON version fields, with each property bound to its @Json key. force, news and verify are
 * integers, not booleans, and every field has a default, so the class can be built without
 * arguments.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class CheckVersionBean(
    @Json(name = "force")
    val force: Int = 0,
    @Json(name = "info")
    val info: String = "",
    @Json(name = "news")
    val news: Int = 0,
    @Json(name = "verify")
    val verify: Int = 0,
    @Json(name = "version")
    val version: String = "",
    @Json(name = "version_url")
    val version_url: String = ""
)
