/*
 * Moshi-mapped model that holds a list of view records and a has flag; every field has a default,
 * so JSON with missing keys still decodes to empty values.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class LockCustomerMyView(
    @Json(name = "data") val data: List<Data> = emptyList(),
    @Json(name = "has") val has: Boolean = false
) {
    data class Data(
        @Json(name = "desc") val desc: String = "",
        @Json(name = "logo") val logo: String = "",
        @Json(name = "nickname") val nickname: String = "",
        @Json(name = "view_time") val view_time: Long = 0
    )
}
