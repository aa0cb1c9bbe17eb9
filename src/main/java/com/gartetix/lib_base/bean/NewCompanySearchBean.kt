/*
 * Holds one page of company search results read by Moshi: a list of company records, a has flag
 * and a total count. Each outer field has a default, so an absent key leaves an empty list, false
 * or zero.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class NewCompanySearchBean(
    @Json(name = "data")
    val data: List<Data> = listOf(),
    @Json(name = "has")
    val has: Boolean = false,
    @Json(name = "total")
    val total: Int = 0
) {
    /**
     * One company record. isCheck and telephone are var, so they can change after parsing; only
     * three text fields default to empty.
     */
    data class Data(
        var isCheck: Boolean,
        val approval_date: String,
        val before_name: String,
        val business_scope: String,
        val city: String,
        val company_id: String,
        val company_name: String,
        val county: String,
        val credit_code: String,
        val email: String,
        val identification_number: String,
        val incorporation_date: String = "",
        val industry: String,
        val insured_number: String,
        val legal_representative: String,
        val operation_status: String,
        val organization_code: String,
        val other_email: String,
        val other_telephone: String = "",
        val paidin_capital: String,
        val province: String,
        val register_address: String,
        val register_number: String,
        val registered_capital: String,
        val report_address: String,
        var telephone: String = "",
        val type: String,
        val website: String,
    )
}
