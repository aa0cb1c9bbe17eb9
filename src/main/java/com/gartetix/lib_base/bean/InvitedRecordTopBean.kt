/*
 * Moshi model holding a title with register and vip items, each a text and a value string,
 * defaulting to empty.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class InvitedRecordTopBean(
    @Json(name = "title") val title: Title = Title()
) {
    data class Title(
        @Json(name = "register") val register: Item = Item(),
        @Json(name = "vip") val vip: Item = Item()
    )

    data class Item(
        @Json(name = "text") val text: String = "",
        @Json(name = "value") val value: String = ""
    )
}
