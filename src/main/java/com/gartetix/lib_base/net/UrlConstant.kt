package com.gartetix.lib_base.net

/**
 * Retrofit requires the base URL to end with "/"; endpoint paths resolve against it.
 */
object UrlConstant {

    /**
     * 服务器地址
     */
    const val BASE_URL = "https://app.sample-service.example/"
}
