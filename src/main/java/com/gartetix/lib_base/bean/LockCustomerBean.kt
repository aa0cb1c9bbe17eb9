/*
 * Moshi model of a list answer: items with title, a Long add_time, images, module, mdata and
 * share, beside a has flag.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class LockCustomerBean(
    @Json(name = "data") val `data`: List<Data> = listOf(),
    @Json(name = "has") val has: Boolean = false
) {
    /**
     * share is typed Any?, so it takes whatever JSON shape arrives and is null by default.
     */
    data class Data(
        @Json(name = "title") val title: String = "",
        @Json(name = "add_time") val add_time: Long = 0L,
        @Json(name = "images") val images: String = "",
        @Json(name = "module") val module: String = "",
        @Json(name = "mdata") val mdata: String = "",
        @Json(name = "share") val share: Any? = null
    )
}
