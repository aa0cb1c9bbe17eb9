/*
 * Moshi-mapped title and description pair, both defaulting to empty strings.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class WebViewBean(
    @Json(name = "description") val description: String="",
    @Json(name = "title") val title: String=""
)
