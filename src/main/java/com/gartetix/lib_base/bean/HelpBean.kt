/*
 * A list of help entries read by Moshi, each with title, icon and content text, plus a has flag.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class HelpBean(
    @Json(name = "data"                ) val data : List<Data> = emptyList(),
    @Json(name = "has"                 ) val has  : Boolean    = false
) {
    /**
     * All three fields default to empty strings.
     */
    data class Data (
        @Json(name = "content"        ) val content       : String = "",
        @Json(name = "icon"           ) val icon          : String = "",
        @Json(name = "title"          ) val title         : String = ""
    )
}
