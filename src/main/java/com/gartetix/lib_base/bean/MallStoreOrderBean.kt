/*
 * Models a list of store orders read from JSON, plus a has flag. Each Data is one order that holds
 * its Good lines and an ExtmInfo with consignee, mobile and address text.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * Every property has a default, so MallStoreOrderBean() with no arguments gives an empty list and
 * has set to false.
 */
data class MallStoreOrderBean(
    @Json(name = "data") val data: List<Data> = listOf(),
    @Json(name = "has") val has: Boolean = false
) {


    /**
     * goods_amount and goods_quantity are kept as they are sent and are not computed from goods.
     * Amounts are strings, so any arithmetic on them must parse them first.
     */
    data class Data(
        @Json(name = "goods") val goods: List<Good> = listOf(),
        @Json(name = "goods_amount") val goods_amount: String = "",
        @Json(name = "goods_quantity") val goods_quantity: Int = 0,
        @Json(name = "order_id") val order_id: Int = 0,//订单id
        @Json(name = "order_sn") val order_sn: String = "",//订单编号
        @Json(name = "status") val status: Int = 0,
        @Json(name = "add_time") val add_time: Long = 0,
        @Json(name = "extm_info") val extm_info: ExtmInfo = ExtmInfo(),
    ) {


        /**
         * price and goods_amount are strings here too, while quantity is an Int that defaults to
         * 0.
         */
        data class Good(
            @Json(name = "goods_amount") val goods_amount: String = "",//商品总价格
            @Json(name = "goods_id") val goods_id: Int = 0,//商品id
            @Json(name = "goods_images") val goods_images: String = "",//商品封面图
            @Json(name = "goods_name") val goods_name: String = "",//商品名称
            @Json(name = "price") val price: String = "",
            @Json(name = "quantity") val quantity: Int = 0,
        )

        /**
         * All four fields default to empty strings, and Data uses that empty instance as its
         * default.
         */
        data class ExtmInfo(
            @Json(name = "location_text") val location_text: String = "",
            @Json(name = "address") val address: String = "",
            @Json(name = "mobile") val mobile: String = "",
            @Json(name = "consignee") val consignee: String = "",
        )

    }


}
