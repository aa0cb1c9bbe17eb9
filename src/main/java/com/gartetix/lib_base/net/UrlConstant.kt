package com.gartetix.lib_base.net

/**
 * Retrofit requires the base URL to end with "/"; endpoint paths resolve against it.
 */
object UrlConstant {

    /**
     * 服务器地址. The setting app.base_url (a system property) points it elsewhere, e.g. at a
     * server on this machine.
     */
    val BASE_URL: String = System.getProperty("app.base_url") ?: "https://app.sample-service.example/"

    /**
     * The map WebService address in url, or the host that the setting app.map_url gives.
     */
    fun mapUrl(url: String): String =
        System.getProperty("app.map_url")?.let { url.replace("https://apis.map.qq.com/", it) } ?: url
}
