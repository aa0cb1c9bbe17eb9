package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * The answer of the map WebService's coordinate translation.
 */
data class TenCentBean(
    @Json(name = "status") val status: Int = 0,
    @Json(name = "locations") val locations: List<Location> = listOf()
) {
    data class Location(
        @Json(name = "lat") val lat: Double = 0.0,
        @Json(name = "lng") val lng: Double = 0.0
    )
}
