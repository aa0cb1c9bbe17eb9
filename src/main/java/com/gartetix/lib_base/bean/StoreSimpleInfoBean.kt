/*
 * Moshi model of a store's logo, name, integer count and mobile string.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class StoreSimpleInfoBean(
    @Json(name = "logo") val logo: String = "",
    @Json(name = "store_name") val store_name: String = "",
    @Json(name = "count") val count: Int = 0,
    @Json(name = "mobile") val mobile: String = ""
)
