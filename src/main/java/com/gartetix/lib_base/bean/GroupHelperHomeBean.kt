/*
 * Holds one surplus count read from JSON, defaulting to zero.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class GroupHelperHomeBean(
    @Json(name = "surplus"               ) val surplus              : Long            = 0
)
