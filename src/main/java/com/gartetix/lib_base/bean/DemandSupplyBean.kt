/*
 * Moshi-mapped pairing of a category list with a list of Hot items, both defaulting to empty.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class DemandSupplyBean(
    @Json(name = "category")
    val category: List<DemandCategoryBean> = emptyList(),
    @Json(name = "hot")
    val hot: List<Hot> = emptyList()
)
