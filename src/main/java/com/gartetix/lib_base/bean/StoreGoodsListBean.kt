/*
 * Moshi model of a goods list with a has flag and an untyped banner; each item has images, name,
 * price and market strings and an integer goods_id.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * Unlike the other fields, data is nullable.
 */
data class StoreGoodsListBean(
    @Json(name = "data") val `data`: List<Data>? = null,
    @Json(name = "has") val has: Boolean = false,
    @Json(name = "banner") val banner: Any? = null
) {
    data class Data(
        @Json(name = "images") val images: List<String> = listOf(),
        @Json(name = "goods_name") val goods_name: String = "",
        @Json(name = "price") val price: String = "",
        @Json(name = "market") val market: String = "",
        @Json(name = "goods_id") val goods_id: Int = 0
    )
}
