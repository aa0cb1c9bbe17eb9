/*
 * Holds a company's registration and contact details read from JSON through Moshi. Each @Json
 * annotation binds a property to the snake_case key of the same name.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * Every value is kept as a string, including dates and capital. Only mobile_phone, landline_phone
 * and email are lists, and each property defaults to an empty string or an empty list.
 */
data class CloudCheckDeatilsBean(
    @Json(name = "business_scope")
    val business_scope : String = "",
    @Json(name = "company_name")
    val company_name : String = "",
    @Json(name = "credit_code")
    val credit_code : String = "",
    @Json(name = "incorporation_date")
    val incorporation_date : String = "",
    @Json(name = "industry")
    val industry : String = "",
    @Json(name = "legal_representative")
    val legal_representative : String = "",
    @Json(name = "operation_status")
    val operation_status : String = "",
    @Json(name = "register_address")
    val register_address : String = "",
    @Json(name = "registered_capital")
    val registered_capital : String = "",
    @Json(name = "telephone")
    val telephone : String = "",
    @Json(name = "mobile_phone")
    val mobile_phone : List<String> = listOf(),
    @Json(name = "landline_phone")
    val landline_phone : List<String> = listOf(),
    @Json(name = "email")
    val email : List<String> = listOf(),
    @Json(name = "area")
    val area : String = "",
    @Json(name = "website")
    val website : String = "",
    @Json(name = "type")
    val type : String = ""
)
