/*
 * Moshi model with an optional banner list and a category list of text and integer id.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * Only banner is nullable; category defaults to an empty list.
 */
data class LockCustomerIndexBean(
    @Json(name = "banner") val banner: List<Banner>? = null,
    @Json(name = "category") val category: List<Category> = listOf()
) {
    data class Banner(
        @Json(name = "images") val images: String = "",
        @Json(name = "module") val module: String = "",
        @Json(name = "mdata") val mdata: String = ""
    )

    data class Category(
        @Json(name = "text") val text: String = "",
        @Json(name = "id") val id: Int = 0
    )
}
