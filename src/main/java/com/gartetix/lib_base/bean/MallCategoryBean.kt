/*
 * Maps a mall category's cate_id and cate_name JSON keys to strings.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class MallCategoryBean(
    @Json(name = "cate_id")
    val cate_id: String = "",
    @Json(name = "cate_name")
    val cate_name: String = "",
)
