/*
 * Wraps its data array as a fastjson JSONArray, with no default value.
 */
package com.gartetix.lib_base.bean

import com.alibaba.fastjson.JSONArray
import com.squareup.moshi.Json

data class MoreConditionBean(
    @Json(name = "data")
    val data: JSONArray
)
