/*
 * Maps a mall index JSON object to a banner list, each banner holding images, module and mdata
 * strings.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class MallIndexBean(
    @Json(name = "banner")
    val banner: List<Banner> = listOf()
){
    data class Banner(
        @Json(name = "images")
        val images: String = "",
        @Json(name = "mdata")
        val mdata: String = "",
        @Json(name = "module")
        val module: String = ""
    )
}
