package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * The upload settings of a type (api/uploader/index GET): where the files of that type go.
 */
data class UpLoadImageBean(
    @Json(name = "type") val type: String = "",
    @Json(name = "url") val url: String = ""
)
