/*
 * Moshi-mapped record of four strings, module, mdata, text and images, each defaulting to empty
 * when its key is missing.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class DouYinBean(
    @Json(name = "module")
    val module: String = "",
    @Json(name = "mdata")
    val mdata: String = "",
    @Json(name = "text")
    val text: String = "",
    @Json(name = "images")
    val images: String = "",
)
