/*
 * Moshi-mapped share payload of title, text, link and images strings, each empty when its key is
 * absent.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class LockShareBean(
    @Json(name = "images") val images: String = "",
    @Json(name = "link") val link: String = "",
    @Json(name = "text") val text: String = "",
    @Json(name = "title") val title: String = ""
)
