/*
 * Describes one uploaded file for Moshi JSON mapping; each property is bound to the same-named
 * snake_case key by @Json, and none has a default value.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class UploadImagesBean(
    @Json(name = "file_key")
    val file_key: String,
    @Json(name = "file_name")
    val file_name: String,
    @Json(name = "file_path")
    val file_path: String,
    @Json(name = "file_size")
    val file_size: Long,
    @Json(name = "file_type")
    val file_type: String,
    @Json(name = "old_name")
    val old_name: String,
    @Json(name = "source_path")
    val source_path: String
)
