package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * 学府分类
 */
data class SchoolCategoryBean(
    @Json(name = "mdata")
    val mdata: String = "",
    @Json(name = "module")
    val module: String = "",
    @Json(name = "text")
    val text: String = ""
)
