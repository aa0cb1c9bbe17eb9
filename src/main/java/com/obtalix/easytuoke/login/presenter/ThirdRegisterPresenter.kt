/*
 * Requests a verification code and then binds the phone through LoginModel for
 * ThirdRegisterActivity, following the same flow as ThirdPhonePresenter. Each request goes through
 * NetTransformer and ends with the view's destroy event, and a failure only shows its message as a
 * toast. On a successful binding the token goes to Common, and userId goes to the delegated fields
 * along with the jim username and password when jim is present. Only after that is view.getBinding
 * called.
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
import com.obtalix.easytuoke.login.ThirdRegisterActivity
import com.obtalix.easytuoke.login.model.LoginModel

/**
 * 第三注册时绑定手机号逻辑
 * **/
class ThirdRegisterPresenter : BasePresenter<ThirdRegisterActivity, LoginModel>() {

    /**
     * These use the same SPUtils keys and empty defaults as the fields in ThirdPhonePresenter, so
     * either presenter's binding writes the same entries.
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
    fun getBinding(params:Map<String,Any?>){
        model.getBinding(params)
            .compose(NetTransformer())
            .compose(this.bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<LoginBean>() {
                override fun onSuccess(result: LoginBean) {
                    Common.setToken(result.token)
                    userId = result.user_id
                    // If jim is empty, the username and password saved earlier are left unchanged.
                    if (ObjectUtils.isNotEmpty(result.jim)) {
                        userName = result.jim.username
                        pwd = result.jim.password
                    }
                    view.getBinding()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

}
