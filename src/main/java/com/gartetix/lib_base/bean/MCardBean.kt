/*
 * Moshi-mapped card profile with a nickname, company, job, area, introduction, contact fields,
 * logo and qrcode strings.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * Every field defaults to an empty string, so a sparse JSON object still decodes without errors.
 */
data class MCardBean(
    @Json(name = "area") val area: String = "",
    @Json(name = "business") val business: String = "",
    @Json(name = "company_name") val company_name: String = "",
    @Json(name = "external_mobile") val external_mobile: String = "",
    @Json(name = "introduction") val introduction: String = "",
    @Json(name = "job") val job: String = "",
    @Json(name = "logo") val logo: String = "",
    @Json(name = "nickname") val nickname: String = "",
    @Json(name = "qrcode") val qrcode: String = "",
    @Json(name = "wechat") val wechat: String = ""
)
