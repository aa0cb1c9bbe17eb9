/*
 * Wraps the RetrofitManager service. Each method passes the request parameters to the service call
 * of the same name and returns its Observable of HttpResult without subscribing, leaving
 * subscription to the presenters. The cast to Map<String, Any> is not checked at runtime, so null
 * values, such as those ThirdRegisterActivity can put in, reach the service unchanged.
 */
package com.obtalix.easytuoke.login.model

import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.bean.LoginBean
import com.gartetix.lib_base.net.RetrofitManager

import io.reactivex.Observable

class LoginModel {
    fun sendMsg(params: Map<String, Any?>): Observable<HttpResult<Boolean>> =
        RetrofitManager.getService().sendMsg(params as Map<String, Any>)

    fun register(params: Map<String, Any?>): Observable<HttpResult<Boolean>> =
        RetrofitManager.getService().register(params as Map<String, Any>)

    fun login(params: Map<String, Any?>): Observable<HttpResult<LoginBean>> =
        RetrofitManager.getService().login(params as Map<String, Any>)

    fun forget(params: Map<String, Any?>): Observable<HttpResult<Boolean>> =
        RetrofitManager.getService().forget(params as Map<String, Any>)

    fun getCheckAccessToken(params: Map<String, Any?>): Observable<HttpResult<LoginBean>> =
        RetrofitManager.getService().getCheckAccessToken(params as Map<String, Any>)

    fun getBinding(params: Map<String, Any?>): Observable<HttpResult<LoginBean>> =
        RetrofitManager.getService().getBinding(params as Map<String, Any>)
}
