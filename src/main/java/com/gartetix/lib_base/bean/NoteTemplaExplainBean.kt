/*
 * Moshi-mapped pair of text fields, bottom and desc, both defaulting to empty.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class NoteTemplaExplainBean(
    @Json(name = "bottom")
    val bottom: String = "",
    @Json(name = "desc")
    val desc: String = ""
){

}
