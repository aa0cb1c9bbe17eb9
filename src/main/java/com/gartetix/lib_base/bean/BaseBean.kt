package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

/**
 * The envelope's status: code 1000 is success, msg the server's message.
 */
open class BaseBean {
    @Json(name = "code") var code: Int = 0
    @Json(name = "msg") var msg: String = ""
}
