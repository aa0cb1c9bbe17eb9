/*
 * Holds a Moshi-mapped response with two lists, enterprise and normal, that share the nested
 * Enterprise entry type.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class VipDataBean(
    @Json(name = "enterprise")
    val enterprise: List<Enterprise> = listOf(),
    @Json(name = "normal")
    val normal: List<Enterprise> = listOf()
) {
    /**
     * Every field has a default, so an entry can be built with no arguments; discount_list alone
     * is var and can be replaced.
     */
    data class Enterprise(
        @Json(name = "desc")
        val desc: String="",
        @Json(name = "icon")
        val icon: String="",
        @Json(name = "id")
        val id: Int=0,
        @Json(name = "money")
        val money: String="",
        @Json(name = "name")
        val name: String="",
        @Json(name = "type")
        val type: String="",
        @Json(name = "content")
        val content: String="",
        @Json(name = "discount_list")
        var discount_list: List<DiscountListBean> = listOf()
    )
}
