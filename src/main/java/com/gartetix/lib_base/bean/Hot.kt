/*
 * A listing record read by Moshi, carrying category, contact, text, image and time fields.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * Every mapped field except add_time is a string, views included. Select has no Json name, is var
 * and starts false, so it records selection locally after parsing.
 */
data class Hot(
    @Json(name = "id"                ) val id              : String  = "",
    @Json(name = "cate_name"         ) val cate_name       : String  = "",
    @Json(name = "cate_id"           ) val cate_id         : String  = "",
    @Json(name = "contacts"          ) val contacts        : String  = "",
    @Json(name = "mobile"            ) val mobile          : String = "",
    @Json(name = "views"             ) val views           : String    = "",
    @Json(name = "desc"              ) val desc            : String = "",
    @Json(name = "title"             ) val title           : String = "",
    @Json(name = "images"            ) val images          : String = "",
    @Json(name = "add_time"          ) val add_time        : Long    = 0,

    //是否选中
    var select: Boolean = false,
)
