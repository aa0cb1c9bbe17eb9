/*
 * Moshi model of a single text and value string pair.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class LockCustomerMyBean(
    @Json(name = "text") val text: String = "",
    @Json(name = "value") val value: String = ""
)
