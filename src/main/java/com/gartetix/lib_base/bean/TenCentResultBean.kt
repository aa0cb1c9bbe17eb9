/*
 * Moshi model of a place search whose entries reuse TenCentBean.Location, so both map answers
 * share one lat/lng type.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * The answer of the map WebService's place search.
 */
data class TenCentResultBean(
    @Json(name = "status") val status: Int = 0,
    @Json(name = "count") val count: Int = 0,
    @Json(name = "data") val `data`: List<Data> = listOf(),
    @Json(name = "cluster") val cluster: List<Any> = listOf()
) {
    /**
     * When not set, location defaults to 0.0, 0.0.
     */
    data class Data(
        @Json(name = "id") val id: String = "",
        @Json(name = "title") val title: String = "",
        @Json(name = "tel") val tel: String = "",
        @Json(name = "location") val location: TenCentBean.Location = TenCentBean.Location()
    )
}
