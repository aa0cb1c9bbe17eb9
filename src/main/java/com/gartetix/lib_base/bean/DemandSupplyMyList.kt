/*
 * Moshi-mapped page of Hot items plus the has flag, which defaults to false when the key is
 * absent.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class DemandSupplyMyList(
    @Json(name = "data")
    val data: List<Hot> = emptyList(),
    @Json(name = "has")
    val has: Boolean = false
)
