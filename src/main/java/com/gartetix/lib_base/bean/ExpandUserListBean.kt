/*
 * A page of user entries read by Moshi, with a has flag telling whether the list continues past
 * this page.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class ExpandUserListBean(
    @Json(name = "data"                ) val data : List<Data> = emptyList(),
    @Json(name = "has"                 ) val has  : Boolean    = false
) {

    /**
     * One user entry. Only mobile is var, so it alone can be reassigned after parsing, and every
     * field has a default so an entry can be built without arguments.
     */
    data class Data (
        @Json(name = "id"             ) val id            : Int    = 0,
        @Json(name = "logo"           ) val logo          : String = "",
        @Json(name = "mobile"         ) var mobile        : String = "",
        @Json(name = "notice"         ) val notice        : String = "",
        @Json(name = "passive_number" ) val passive_number: String = "",
        @Json(name = "wechat"         ) val wechat        : String = ""
    )
}
