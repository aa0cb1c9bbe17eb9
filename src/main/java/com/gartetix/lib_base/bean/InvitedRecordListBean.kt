/*
 * Moshi model of a list of invited users plus a has flag, where each entry holds a logo, nickname,
 * mobile, user id, VIP flag and add time.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class InvitedRecordListBean(
    @Json(name = "data")
    val `data`: List<Data> = emptyList(),
    @Json(name = "has")
    val has: Boolean = false
) {
    /**
     * is_vip is an Int rather than a Boolean, and add_time is a Long with a default of zero.
     */
    data class Data(
        @Json(name = "logo")
        val logo: String = "",
        @Json(name = "nickname")
        val nickname: String = "",
        @Json(name = "mobile")
        val mobile: String = "",
        @Json(name = "user_id")
        val user_id: Int = 0,
        @Json(name = "is_vip")
        val is_vip: Int = 0,
        @Json(name = "add_time")
        val add_time : Long = 0L
    )
}
