package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * A province of the assets' city*.json files, with its cities and their counties. Each shows its
 * areaName in the pickers.
 */
data class AreaBean(
    @Json(name = "areaName") var areaName: String = "",
    @Json(name = "areaId") var areaId: String = "",
    @Json(name = "cities") var cities: List<CitiesBean> = listOf()
) {
    override fun toString() = areaName

    data class CitiesBean(
        @Json(name = "areaName") var areaName: String = "",
        @Json(name = "areaId") var areaId: String = "",
        @Json(name = "counties") var counties: List<CountiesBean> = listOf()
    ) {
        override fun toString() = areaName

        data class CountiesBean(
            @Json(name = "areaName") var areaName: String = "",
            @Json(name = "areaId") var areaId: String = ""
        ) {
            override fun toString() = areaName
        }
    }
}
