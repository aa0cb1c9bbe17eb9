/*
 * Sends a verification-code request and a phone-binding request through LoginModel for
 * ThirdPhoneActivity. Each chain goes through NetTransformer, ends with the view's destroy event,
 * and on failure only shows the message as a short toast. A successful binding saves the token and
 * the account fields below before the view is called back.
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
import com.obtalix.easytuoke.login.ThirdPhoneActivity
import com.obtalix.easytuoke.login.model.LoginModel

class ThirdPhonePresenter : BasePresenter<ThirdPhoneActivity, LoginModel>() {
    /**
     * These are read and written through the SPUtils delegate under the key shown, with an empty
     * string as the default; getBinding sets all three.
     */
    var userId by SPUtils<String>("userId", "")
    var userName by SPUtils<String>("JGUserName", "")
    var pwd by SPUtils<String>("JGPWD", "")

    /**
     * 发送验证码
     */
    fun sendMsg(params: Map<String, Any>) {
        model.sendMsg(params)
            .compose(NetTransformer())
            .compose(this.bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    view.getSendMsg()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 绑定手机号
     */
    fun getBinding(params: Map<String, Any?>) {
        model.getBinding(params)
            .compose(NetTransformer())
            .compose(this.bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<LoginBean>() {
                override fun onSuccess(result: LoginBean) {
                    Common.setToken(result.token)
                    userId = result.user_id
                    // username and password are written only when jim is non-empty; otherwise the
                    // values saved earlier under these keys stay as they are.
                    if (ObjectUtils.isNotEmpty(result.jim)) {
                        userName = result.jim.username
                        pwd = result.jim.password
                    }
                    // The view is called last, so its handler runs after the token and userId are
                    // already set.
                    view.getBinding()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

}
