/*
 * Holds a JSON result: an integer code, a done flag, msg text and a boolean retval.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class CheckBean(
    @Json(name = "code")
    val code: Int = 0,
    @Json(name = "done")
    val done: Boolean = false,
    @Json(name = "msg")
    val msg: String = "",
    @Json(name = "retval")
    val retval: Boolean = false
)
