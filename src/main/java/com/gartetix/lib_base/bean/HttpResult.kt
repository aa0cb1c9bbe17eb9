/*
 * Covariant wrapper holding the retval payload of type T, itself a BaseBean.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class HttpResult<out T>(
    @Json(name = "retval") val retval: T,
) : BaseBean()
