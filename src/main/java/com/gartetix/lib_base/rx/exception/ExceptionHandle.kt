/*
 * Maps a Throwable to a Chinese user message by its type and records the matching ErrorStatus in
 * the shared errorCode.
 */
package com.gartetix.lib_base.rx.exception

import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

/**
 * Turns a stream error into the message shown to the user.
 */
object ExceptionHandle {
    /**
     * Shared and overwritten on each call, so it holds only the status of the last handled error.
     */
    var errorCode = ErrorStatus.UNKNOWN_ERROR

    fun handleExceptionMsg(e: Throwable): String {
        e.printStackTrace()
        val msg: String
        when (e) {
            is SocketTimeoutException, is ConnectException, is UnknownHostException -> {
                errorCode = ErrorStatus.NETWORK_ERROR
                msg = "网络连接异常"
            }
            is HttpException -> {
                errorCode = ErrorStatus.SERVER_ERROR
                msg = "服务器异常"
            }
            is JsonParseException -> {
                errorCode = ErrorStatus.API_ERROR
                msg = "数据解析异常"
            }
            is ApiException -> {
                errorCode = ErrorStatus.SERVER_ERROR
                // An ApiException passes its own message through; a null message falls back to a
                // generic one.
                msg = e.message ?: "请求失败"
            }
            else -> {
                errorCode = ErrorStatus.UNKNOWN_ERROR
                msg = "未知错误"
            }
        }
        return msg
    }
}
