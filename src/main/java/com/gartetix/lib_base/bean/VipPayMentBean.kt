/*
 * Carries Moshi-mapped payment parameters; all are strings except the integer timestamp.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * package is a Kotlin keyword, so that JSON key maps to packageX.
 */
data class VipPayMentBean(
    @Json(name = "appid")
    val appid: String="",
    @Json(name = "noncestr")
    val noncestr: String="",
    @Json(name = "package")
    val packageX: String="",
    @Json(name = "partnerid")
    val partnerid: String="",
    @Json(name = "prepayid")
    val prepayid: String="",
    @Json(name = "sign")
    val sign: String="",
    @Json(name = "timestamp")
    val timestamp: Int=0
)
