/*
 * Forwards the forgot-password screen's two requests, sending a verification code and resetting
 * the password, to LoginModel and reports back to ForgetPwdActivity. Each response passes through
 * NetTransformer and then bindUntilOnDestroyEvent before RxSubscribe splits it. On success the
 * matching view method is called; on failure the message is only shown as a toast, and the view
 * gets no callback.
 */
package com.obtalix.easytuoke.login.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.login.ForgetPwdActivity
import com.obtalix.easytuoke.login.model.LoginModel

class ForgetPwdPresenter : BasePresenter<ForgetPwdActivity, LoginModel>() {
    fun sendMsg(params: Map<String, Any?>) {
        getModel().sendMsg(params).compose(NetTransformer()).compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                // The Boolean result is not read, so any successful response triggers getSendMsg.
                override fun onSuccess(result: Boolean) {
                    getView().getSendMsg()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    fun forget(params: Map<String, Any?>) {
        getModel().forget(params).compose(NetTransformer()).compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    getView().getForgetData()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }
}
