/*
 * Holds one delivery address, mapped by Moshi from snake_case JSON keys.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * Every field, is_default included, is a String with an empty default.
 */
data class AddressListBean(
    @Json(name = "address_id") val address_id : String = "",
    @Json(name = "consignee") val consignee : String = "",
    @Json(name = "mobile") val mobile : String = "",
    @Json(name = "area_id") val area_id : String = "",
    @Json(name = "detail") val detail : String = "",
    @Json(name = "merge_name") val merge_name : String = "",
    @Json(name = "area_name") val area_name : String = "",
    @Json(name = "is_default") val is_default : String = ""
)
