/*
 * A video category id and name, bound to JSON keys by Moshi.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class VideoCategoryListBean(
    @Json(name = "cate_id")
    val cate_id: Int = 0,
    @Json(name = "cate_name")
    val cate_name: String = ""
)
