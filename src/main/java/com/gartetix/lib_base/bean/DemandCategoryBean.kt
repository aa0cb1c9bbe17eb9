/*
 * Moshi-mapped category entry with id, name and icon, where the id is a string defaulting to "0".
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class DemandCategoryBean(
    @Json(name = "cate_id")
    val cate_id: String = "0",
    @Json(name = "cate_name")
    val cate_name: String = "",
    @Json(name = "icon")
    val icon: String = ""
)
