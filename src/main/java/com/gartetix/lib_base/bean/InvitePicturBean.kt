/*
 * Moshi model of an invite response: a code, a QR code string and a list of images, each with a
 * title, a position and a size kept as strings.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class InvitePicturBean(
    @Json(name = "code")
    val code: String = "",
    @Json(name = "images")
    val images: List<Image> = emptyList(),
    @Json(name = "qrcode")
    val qrcode: String = ""
)
{
    /**
     * Height and width are var, unlike the other fields, so they can be changed after parsing.
     */
    data class Image(
        @Json(name = "height")
        var height: String = "",
        @Json(name = "images")
        val images: String = "",
        @Json(name = "position")
        val position: String = "",
        @Json(name = "title")
        val title: String = "",
        @Json(name = "width")
        var width: String = ""
    )
}
