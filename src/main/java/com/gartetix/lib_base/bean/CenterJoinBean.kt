/*
 * A banner string and a nested notice with title and content, parsed by Moshi.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class CenterJoinBean(
    @Json(name = "banner")val banner : String = "",
    @Json(name = "notice")val notice : Notice = Notice()
){
    data class Notice(
        @Json(name = "content")val content : String = "",
        @Json(name = "title")val title : String = ""
    )

}
