/*
 * Pairs a list of Data entries with a has flag through Moshi @Json key names; the list defaults to
 * empty and the flag to false.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class SchoolCircleBean(
    @Json(name = "data")
    val `data`: List<Data> = listOf(),
    @Json(name = "has")
    val has: Boolean = false
) {
    /**
     * One list item; add_time is held as a Long, and share defaults to a newly built
     * LockShareBean.
     */
    data class Data(
        @Json(name = "add_time")
        val add_time: Long = 0,
        @Json(name = "id")
        val id: Int = 0,
        @Json(name = "images")
        val images: String = "",
        @Json(name = "logo")
        val logo: String = "",
        @Json(name = "nickname")
        val nickname: String = "",
        @Json(name = "share_count")
        val share_count: Int = 0,
        @Json(name = "title")
        val title: String = "",
        @Json(name = "share")
        val share: LockShareBean = LockShareBean()
    )
}
