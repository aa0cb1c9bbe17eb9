/*
 * Models a JSON reply with an action string and a nested Auth record, and the defaults allow
 * building it without arguments.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class ShopApplyStatusBean(
    @Json(name = "action")
    val action: String = "",
    @Json(name = "auth")
    val auth: Auth = Auth()
) {
    /**
     * Every Auth field is a string that defaults to empty.
     */
    data class Auth(
        @Json(name = "mobile")
        val mobile: String = "",
        @Json(name = "status")
        val status: String = "",
        @Json(name = "store_name")
        val store_name: String = "",
        @Json(name = "message")
        val message: String = ""
    )
}
