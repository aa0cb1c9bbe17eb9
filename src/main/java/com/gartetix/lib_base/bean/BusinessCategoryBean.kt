/*
 * A business category's id and name, mapped by Moshi from JSON.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class BusinessCategoryBean(
    @Json(name = "cate_id")
    val cate_id: Int = 0,
    @Json(name = "cate_name")
    val cate_name: String = ""
)
