/*
 * Binds a phone number to a WeChat login. initData reads open_id and access_token from the bundle;
 * phoneBindCode requests a code of type "binding", and confirmBindBtn validates the phone and code
 * and sends them with those tokens through presenter.getBinding. On success getBinding posts a
 * RefreshInfoEvent, opens MainActivity and finishes. A 60-second countdown on the shared manager
 * locks the code button after each successful send.
 */
package com.obtalix.easytuoke.login

import android.os.Bundle
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.utils.GetCodeCountDownManager
import com.gartetix.lib_base.utils.singleClick
import com.obtalix.easytuoke.MainActivity
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.login.presenter.ThirdPhonePresenter
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_login_third_phone.*
import org.greenrobot.eventbus.EventBus

/**
 * 第三方登录绑定手机号
 */
class ThirdPhoneActivity : BaseMvpActivity<ThirdPhonePresenter>() {
    override fun getLayoutId(): Int = R.layout.activity_login_third_phone

    /**
     * Both stay null when initData gets no bundle, and the null values are then put into the
     * binding map, which is typed Any? to hold them.
     */
    private var open_id: String? = null
    private var access_token: String? = null

    override fun getP(): ThirdPhonePresenter {
        return ThirdPhonePresenter().apply {
            setView(this@ThirdPhoneActivity)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The shared countdown manager observes this screen's lifecycle; getCodeCountDown drives
        // the same instance.
        lifecycle.addObserver(GetCodeCountDownManager.getInstance())
    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            // When a bundle arrives without these keys, the "" default is stored instead of null.
            open_id = it.getString("open_id", "")
            access_token = it.getString("access_token", "")
        }
    }

    override fun addListener() {
        phoneBindCode.singleClick {
            // Trimmed here, whereas submitData reads the phone untrimmed.
            val phone = inputBindPhone.text.trim().toString()
            if (ObjectUtils.isEmpty(phone)) {
                ToastUtils.showShort("请输入手机号")
                return@singleClick
            }
            if (!RegexUtils.isMobileSimple(phone)) {
                ToastUtils.showShort("手机号格式不正确")
                return@singleClick
            }
            val map: HashMap<String, Any> = HashMap()
            map["type"] = "binding"
            map["mobile"] = phone
            presenter.sendMsg(map)
        }

        confirmBindBtn.singleClick {
            // Runs before validation, so it is called even when submitData returns early on bad
            // input.
            Common.setCommonHashMap()
            submitData()
        }
    }

    /**
     * Checks run in order: phone present, phone format, code present. The first failure shows a
     * toast and returns before any request.
     */
    fun submitData() {
        val phone = inputBindPhone.text.toString()
        if (ObjectUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号")
            return
        }
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("手机号格式不正确")
            return
        }

        val code = inputBindCode.text.toString()
        if (ObjectUtils.isEmpty(code)){
            ToastUtils.showShort("请输入验证码")
            return
        }

        val hashMap : HashMap<String, Any?> = HashMap()
        hashMap["open_id"] = open_id
        hashMap["access_token"] = access_token
        hashMap["type"] = "wechat"
        hashMap["is_register"] = 1
        hashMap["code"] = code
        hashMap["mobile"] = phone
        presenter.getBinding(hashMap)
    }

    fun getSendMsg() {
        ToastUtils.showShort("验证码发送成功")
        getCodeCountDown()
    }

    fun getBinding() {
        ToastUtils.showShort("绑定成功")
        // Posted on the default EventBus before MainActivity starts and this screen finishes,
        // naming "ThirdPhoneActivity" as the source with an empty second field.
        EventBus.getDefault().post(
            RefreshInfoEvent(
                "ThirdPhoneActivity",
                ""
            )
        )
        startActivity(MainActivity::class.java)
        finish()
    }

    /**
     * onNext disables phoneBindCode and shows the seconds left, for example "42S"; onComplete
     * restores "获取验证码" and enables the button again.
     */
    private fun getCodeCountDown() {
        GetCodeCountDownManager.getInstance().startCountDown(60).setCallback(
                object : GetCodeCountDownManager.callback {
                    override fun onNext(seconds: Long) {
                        phoneBindCode.isEnabled = false
                        phoneBindCode.text = "${seconds}S"
                    }

                    override fun onComplete() {
                        phoneBindCode.text = "获取验证码"
                        phoneBindCode.isEnabled = true
                    }
                })
    }
}
