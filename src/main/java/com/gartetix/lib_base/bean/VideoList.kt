/*
 * Models one page of video entries plus a has flag, with every field defaulted for Moshi.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class VideoList(
    @Json(name = "data")
    val `data`: List<Data> = listOf(),
    @Json(name = "has")
    val has: Boolean = false
) {
    data class Data(
        @Json(name = "images")
        val images: String = "",
        @Json(name = "desc")
        val desc: String = "",
        @Json(name = "digg")
        var digg: Int = 0,
        @Json(name = "share")
        val share: Int = 0,
        @Json(name = "src")
        val src: String = "",
        @Json(name = "title")
        val title: String = "",
        @Json(name = "video_id")
        val video_id: Int = 0,
        @Json(name = "is_digg")
        var is_digg: Int = 0,
        var compile: Int = 0 // 可编辑
    )
}
