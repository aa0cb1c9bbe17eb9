/*
 * Collects a phone number, an SMS code, a password and an optional invite code to register an
 * account linked to a WeChat authorization, whose open_id, access_token and nickname arrive in the
 * start bundle. The code button checks the phone number and asks ThirdRegisterPresenter to send a
 * register-type code. When the presenter reports success it calls getSendMsg, which starts a
 * countdown that keeps the button disabled. The register button checks the fields and sends them
 * through presenter.getBinding. On success the presenter calls getBinding here, which posts a
 * refresh event, opens MainActivity and closes this screen.
 */
package com.obtalix.easytuoke.login

import android.annotation.SuppressLint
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
import com.obtalix.easytuoke.login.presenter.ThirdRegisterPresenter

import kotlinx.android.synthetic.main.activity_login_third_register.*

import org.greenrobot.eventbus.EventBus

/**
 * 微信授权添加注册信息
 *
 */
class ThirdRegisterActivity : BaseMvpActivity<ThirdRegisterPresenter>() {
    /**
     * These three fields are filled in initData from the start bundle. If no bundle is given they
     * stay null, and the binding request then carries them as null values.
     */
    private var open_id: String? = null
    private var access_token: String? = null
    private var nickname: String? = null

    /**
     * Hands the new presenter this activity so that its callbacks, getSendMsg and getBinding, can
     * reach back here.
     */
    override fun getP(): ThirdRegisterPresenter {
        val presenter = ThirdRegisterPresenter()
        presenter.setView(this)
        return presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_third_register
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Adds the shared countdown manager as a lifecycle observer, so it receives this
        // activity's lifecycle events before getCodeCountDown starts it.
        lifecycle.addObserver(GetCodeCountDownManager.getInstance())
    }

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            // A missing key gives an empty string instead of null.
            open_id = bundle.getString("open_id", "")
            access_token = bundle.getString("access_token", "")
            nickname = bundle.getString("nickname", "")
        }
    }

    override fun addListener() {
        phoneCode.singleClick {
            val inputPhone = registerInputPhone.text.toString().trim()
            when {
                ObjectUtils.isEmpty(inputPhone) -> {
                    ToastUtils.showShort("请输入手机号")
                    return@singleClick
                }
                !RegexUtils.isMobileSimple(inputPhone) -> {
                    ToastUtils.showShort("手机号格式不正确")
                    return@singleClick
                }
                else -> {
                    val hashMap: HashMap<String, Any> = HashMap()
                    // The type register tells the send-code request which flow the code is for.
                    // The countdown starts only after the presenter reports success, not when this
                    // request is sent.
                    hashMap["type"] = "register"
                    hashMap["mobile"] = inputPhone
                    presenter.sendMsg(hashMap)
                }
            }
        }

        registerBtn.singleClick {
            Common.setCommonHashMap()
            submitData()
        }
    }

    /**
     * 提交数据
     */
    fun submitData() {
        val inputPhone = registerInputPhone.text.toString()
        when {
            ObjectUtils.isEmpty(inputPhone) -> {
                ToastUtils.showShort("请输入手机号")
                return
            }
            !RegexUtils.isMobileSimple(inputPhone) -> {
                ToastUtils.showShort("手机号格式不正确")
                return
            }
        }

        val inputCode = registerInputCode.text.toString()
        if (ObjectUtils.isEmpty(inputCode)) {
            ToastUtils.showShort("请输入验证码")
            return
        }

        val inputPwd = registerInputPwd.text.toString()
        if (ObjectUtils.isEmpty(inputPwd)) {
            ToastUtils.showShort("请输入密码")
            return
        }

        val referral = registerInputReferral.text.toString()


        val hashMap: HashMap<String, Any?> = HashMap()
        hashMap["open_id"] = open_id
        hashMap["access_token"] = access_token
        // The values is_register 0 and type wechat go with the WeChat credentials above.
        // invite_code is never checked, so it is sent even when the field is empty.
        hashMap["type"] = "wechat"
        hashMap["is_register"] = 0
        hashMap["code"] = inputCode
        hashMap["mobile"] = inputPhone
        hashMap["passwd"] = inputPwd
        hashMap["invite_code"] = referral
        hashMap["nickname"] = nickname

        presenter.getBinding(hashMap)
    }

    fun getSendMsg() {
        ToastUtils.showShort("验证码发送成功")
        getCodeCountDown()
    }

    fun getBinding() {
        ToastUtils.showShort("注册成功")
        //绑定手机成功
        EventBus.getDefault().post(RefreshInfoEvent("ThirdPhoneActivity", ""))
        startActivity(MainActivity::class.java)
        finish()
    }

    /**
     * 验证码倒计时
     */
    private fun getCodeCountDown() {
        // On each tick, onNext disables the button and shows the remaining value, so a tick of 42
        // shows 42S. onComplete restores the label and enables the button again, which blocks
        // repeat requests until the countdown ends.
        GetCodeCountDownManager.getInstance().startCountDown(60).setCallback(object : GetCodeCountDownManager.callback {
            @SuppressLint("SetTextI18n")
            override fun onNext(time: Long) {
                phoneCode.isEnabled = false
                phoneCode.text = "${time}S"
            }

            override fun onComplete() {
                phoneCode.text = "获取验证码"
                phoneCode.isEnabled = true
            }

        })
    }
}
