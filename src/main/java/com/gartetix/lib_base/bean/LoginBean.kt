/*
 * Moshi-mapped login result with a user id, a token and a nested username and password pair.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * No field has a default, so with Moshi's Kotlin support a missing key makes decoding fail.
 */
data class LoginBean(
    @Json(name = "user_id") val user_id: String,
    @Json(name = "token") val token: String,
    @Json(name = "jim") val jim: JimBean
) {
    data class JimBean(
        @Json(name = "username") val username: String,
        @Json(name = "password") val password: String
    )
}
