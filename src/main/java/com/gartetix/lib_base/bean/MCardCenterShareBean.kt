/*
 * Models a card-sharing JSON payload for Moshi: each @Json annotation binds a JSON key to a
 * property, and nested classes hold view statistics, a linked course and share content.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * Every parameter has a default, so MCardCenterShareBean() builds an instance of empty strings,
 * zero and empty nested objects.
 */
data class MCardCenterShareBean(
    @Json(name = "id")
    val id: Int = 0,
    @Json(name = "area")
    val area: String = "",
    @Json(name = "business")
    val business: String = "",
    @Json(name = "company_name")
    val company_name: String = "",
    @Json(name = "external_mobile")
    val external_mobile: String = "",
    @Json(name = "introduction")
    val introduction: String = "",
    @Json(name = "job")
    val job: String = "",
    @Json(name = "logo")
    val logo: String = "",
    @Json(name = "nickname")
    val nickname: String = "",
    @Json(name = "qrcode")
    val qrcode: String = "",
    @Json(name = "view")
    val view: View = View(),
    @Json(name = "wechat")
    val wechat: String = "",
    @Json(name = "course")
    val course: Course = Course(),
    @Json(name = "share")
    val share: Share = Share(),
) {
    /**
     * data and text are separate lists, and nothing here ties their lengths to each other or to
     * number.
     */
    data class View(
        @Json(name = "data")
        val `data`: List<String> = listOf(),
        @Json(name = "text")
        val text: List<String> = listOf(),
        @Json(name = "number")
        val number: Int = 0
    )
    data class Course(
        @Json(name = "title")
        val title: String = "",
        @Json(name = "module")
        val module: String = "",
        @Json(name = "mdata")
        val mdata: String = ""
    )
    /**
     * images is a single string, not a list.
     */
    data class Share(
        @Json(name = "title")
        val title: String = "",
        @Json(name = "text")
        val text: String = "",
        @Json(name = "images")
        val images: String = "",
        @Json(name = "link")
        val link: String = ""
    )
}
