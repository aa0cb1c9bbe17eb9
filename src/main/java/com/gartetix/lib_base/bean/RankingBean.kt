/*
 * Maps JSON keys such as real_name, mobile and logo onto properties through Moshi @Json names;
 * each property defaults to an empty string, or 0 for gender.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class RankingBean(
    @Json(name = "city")
    val city: String = "",
    @Json(name = "gender")
    val gender: Int = 0,
    @Json(name = "job")
    val job: String = "",
    @Json(name = "logo") //学员头像
    val logo: String = "",
    @Json(name = "mobile")
    val mobile: String = "",
    @Json(name = "notice")
    val notice: String = "",
    @Json(name = "real_name")
    val real_name: String = "",
    @Json(name = "source_logo")
    val source_logo: String = "",
    @Json(name = "wechat")
    val wechat: String = ""
)
