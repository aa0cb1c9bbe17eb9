package com.obtalix.easytuoke.login.model

import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.bean.LoginBean
import com.gartetix.lib_base.net.RetrofitManager

import io.reactivex.Observable

/**
 * Thin wrapper over the Retrofit service. Each method returns the service Observable as is, so
 * nothing is sent until a presenter subscribes.
 */
class LoginModel {
    fun sendMsg(params: Map<String, Any?>): Observable<HttpResult<Boolean>> =
        RetrofitManager.getService().sendMsg(params)

    fun register(params: Map<String, Any?>): Observable<HttpResult<Boolean>> =
        RetrofitManager.getService().register(params)

    fun login(params: Map<String, Any?>): Observable<HttpResult<LoginBean>> =
        RetrofitManager.getService().login(params)

    fun forget(params: Map<String, Any?>): Observable<HttpResult<Boolean>> =
        RetrofitManager.getService().forget(params)

    fun getCheckAccessToken(params: Map<String, Any?>): Observable<HttpResult<LoginBean>> =
        RetrofitManager.getService().getCheckAccessToken(params)

    fun getBinding(params: Map<String, Any?>): Observable<HttpResult<LoginBean>> =
        RetrofitManager.getService().getBinding(params)
}
