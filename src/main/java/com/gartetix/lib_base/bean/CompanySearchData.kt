/*
 * Holds one company record from a search response, with each property tied to its snake_case JSON
 * key through Moshi's @Json annotation, so the JSON names are read and written unchanged.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * Properties with a default may be missing from the JSON, and under Moshi's Kotlin adapters the
 * ones without a default are required, so a payload that lacks any of them fails to parse.
 * telephone and isCheck are var and can change after parsing, and as constructor properties they
 * still count in equals and hashCode, so setting isCheck to true makes an otherwise identical
 * record compare unequal.
 */
data class CompanySearchData(
    @Json(name = "company_id")
    val company_id: String = "",
    @Json(name = "company_name")
    val company_name: String = "",
    @Json(name = "incorporation_date")
    val incorporation_date: String = "",
    @Json(name = "legal_representative")
    val legal_representative: String = "",
    @Json(name = "operation_status")
    val operation_status: String = "",
    @Json(name = "registered_capital")
    val registered_capital: String = "",
    @Json(name = "telephone")
    var telephone: String = "",
    @Json(name = "type")
    val type: String = "",
    @Json(name = "paidin_capital")
    val paidin_capital: String,
    @Json(name = "approval_date")
    val approval_date: String,
    @Json(name = "province")
    val province: String,
    @Json(name = "city")
    val city: String,
    @Json(name = "county")
    val county: String,
    @Json(name = "credit_code")
    val credit_code: String,
    @Json(name = "identification_number")
    val identification_number: String,
    @Json(name = "register_number")
    val register_number: String,
    @Json(name = "organization_code")
    val organization_code: String,
    @Json(name = "insured_number")
    val insured_number: String,
    @Json(name = "industry")
    val industry: String,
    @Json(name = "before_name")
    val before_name: String,
    @Json(name = "register_address")
    val register_address: String,
    @Json(name = "report_address")
    val report_address: String,
    @Json(name = "website")
    val website: String,
    @Json(name = "other_telephone")
    val other_telephone: String = "",
    @Json(name = "email")
    val email: String,
    @Json(name = "other_email")
    val other_email: String,
    @Json(name = "business_scope")
    val business_scope: String,
    @Json(name = "isCheck")
    var isCheck: Boolean = false,
)
