/*
 * Moshi model of one goods entry: two image lists, and the name, price, market, description and
 * store_id as strings.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * Only desc_images is nullable; goods_images defaults to an empty list.
 */
data class StoreGoodsDetailsBean(
    @Json(name = "goods_images") val goods_images: List<String> = listOf(),
    @Json(name = "desc_images") val desc_images: List<String>? = null,
    @Json(name = "goods_name") val goods_name: String = "",
    @Json(name = "price") val price: String = "",
    @Json(name = "market") val market: String = "",
    @Json(name = "description") val description: String = "",
    @Json(name = "store_id") val store_id: String = ""
)
