/*
 * Moshi model for one page of goods: a list of goods entries plus a has flag, each field tied to
 * its @Json key with an empty or zero default.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class MineStoreGoodsListBean(
    @Json(name = "data")
    val `data`: List<Data> = listOf(),
    @Json(name = "has")
    val has: Boolean = false
) {
    /**
     * price and market are strings rather than numbers, so any arithmetic needs parsing first.
     */
    data class Data(
        @Json(name = "goods_id")
        val goods_id: Int = 0,
        @Json(name = "goods_images")
        val goods_images: List<GoodsImage> = listOf(),
        @Json(name = "desc_images")
        val desc_images: List<GoodsImage> = listOf(),
        @Json(name = "goods_name")
        val goods_name: String = "",
        @Json(name = "market")
        val market: String = "",
        @Json(name = "price")
        val price: String = "",
        @Json(name = "description")
        val description: String = ""
    ) {
        /**
         * Used by both goods_images and desc_images, each holding a path and a source.
         */
        data class GoodsImage(
            @Json(name = "path")
            val path: String = "",
            @Json(name = "source")
            val source: String = ""
        )
    }
}
