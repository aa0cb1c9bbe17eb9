/*
 * Wraps a list of CityTookenTopListBean entries read from the JSON key data, which defaults to
 * empty, along with a has flag.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class CityTookenNormalListBean(
    @Json(name = "data")
    val `data`: List<CityTookenTopListBean> = listOf(),
    @Json(name = "has")
    val has: Boolean = false
)
