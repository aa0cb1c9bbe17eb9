/*
 * Drives the login screen: password login, code sending, registration and checking an access
 * token, each run through LoginModel and reported back to LoginActivity. login and
 * getCheckAccessToken both return a LoginBean and handle it the same way. They store the token
 * through Common, and the user id and the jim username and password in the delegated properties,
 * before calling getLoginData. Failures only show a toast and leave the view without a callback.
 */
package com.obtalix.easytuoke.login.presenter

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.LoginBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.SPUtils
import com.obtalix.easytuoke.login.LoginActivity
import com.obtalix.easytuoke.login.model.LoginModel

class LoginPresenter : BasePresenter<LoginActivity, LoginModel>() {

    /**
     * Each property is delegated to SPUtils with its key and an empty-string default, so reads and
     * writes go through SPUtils rather than a field on this presenter.
     */
    var userId: String by SPUtils("userId", "")
    var userName: String by SPUtils("JGUserName", "")
    var pwd: String by SPUtils("JGPWD", "")

    fun login(params: Map<String, Any?>) {
        getModel().login(params).compose(NetTransformer()).compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<LoginBean>() {
                override fun onSuccess(result: LoginBean) {
                    Common.setToken(result.token)
                    userId = result.user_id
                    // jim is optional. When it is empty, the userName and pwd stored earlier are
                    // left unchanged.
                    if (ObjectUtils.isNotEmpty(result.jim)) {
                        userName = result.jim.username
                        pwd = result.jim.password
                    }
                    // The view is notified only after the token and ids are stored, so
                    // getLoginData can read them.
                    getView().getLoginData()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    fun sendMsg(params: Map<String, Any?>) {
        getModel().sendMsg(params).compose(NetTransformer()).compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    getView().getSendMsg()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    fun register(params: Map<String, Any?>) {
        getModel().register(params).compose(NetTransformer()).compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                // The Boolean result is ignored, so any successful response calls getRegisterData.
                override fun onSuccess(result: Boolean) {
                    getView().getRegisterData()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    fun getCheckAccessToken(params: Map<String, Any?>) {
        getModel().getCheckAccessToken(params).compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<LoginBean>() {
                override fun onSuccess(result: LoginBean) {
                    Common.setToken(result.token)
                    userId = result.user_id
                    if (ObjectUtils.isNotEmpty(result.jim)) {
                        userName = result.jim.username
                        pwd = result.jim.password
                    }
                    getView().getLoginData()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

}
