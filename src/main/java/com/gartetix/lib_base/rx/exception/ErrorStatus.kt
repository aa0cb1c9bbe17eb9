package com.gartetix.lib_base.rx.exception

/**
 * 描      述：异常状态码、不是httpReponse
 */

object ErrorStatus {

    /**
     * 成功
     */
    const val SUCCESS = 0
    /**
     * 未知错误
     */
    const val UNKNOWN_ERROR = 1002

    /**
     * 服务器错误
     */
    const val SERVER_ERROR = 1003

    /**
     * 网络错误
     */
    const val NETWORK_ERROR = 1004

    /**
     * API解析异常（或者第三方数据结构更改）
     */
    const val API_ERROR = 1005

    /**
     * 本地逻辑异常（或者第三方数据结构更改）
     */
    const val LCOAL_LOGIC_ERROR = 1006
}
