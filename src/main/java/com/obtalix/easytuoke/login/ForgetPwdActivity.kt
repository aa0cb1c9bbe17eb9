/*
 * Resets a forgotten password through an SMS code. Tapping phoneCode checks the number and asks
 * the presenter for a code of type "forget"; getSendMsg then starts a 60-second countdown on the
 * shared GetCodeCountDownManager that locks the button. confirmBtn runs submitData, whose checks
 * stop at the first failure with a toast before calling presenter.forget. getForgetData opens
 * LoginActivity and closes this screen.
 */
package com.obtalix.easytuoke.login

import android.os.Bundle
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.utils.GetCodeCountDownManager
import com.gartetix.lib_base.utils.singleClick
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.login.presenter.ForgetPwdPresenter
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_login_forget.*

/**
 * 忘记密码界面
 */
class ForgetPwdActivity : BaseMvpActivity<ForgetPwdPresenter>(){
    override fun getLayoutId(): Int = R.layout.activity_login_forget

    override fun getP(): ForgetPwdPresenter {
        return ForgetPwdPresenter().apply {
            setView(this@ForgetPwdActivity)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Adds the shared countdown manager as an observer of this activity's lifecycle;
        // getCodeCountDown later uses the same getInstance() object.
        lifecycle.addObserver(GetCodeCountDownManager.getInstance())
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun addListener() {
        phoneCode.singleClick {
            // Surrounding spaces are dropped before the format check here, while submitData reads
            // the phone without trimming.
            val phone = inputPhone.text.trim().toString()
            if (ObjectUtils.isEmpty(phone)) {
                ToastUtils.showShort("请输入手机号")
                return@singleClick
            }
            if (!RegexUtils.isMobileSimple(phone)) {
                ToastUtils.showShort("手机号格式不正确")
                return@singleClick
            }
            val hashMap: HashMap<String, Any> = HashMap()
            hashMap["type"] = "forget"
            hashMap["mobile"] = phone
            presenter.sendMsg(hashMap)
        }

        confirmBtn.singleClick {
            submitData()
        }

        goLogin.singleClick {
            // Cancels the callback set in getCodeCountDown before the screen finishes.
            GetCodeCountDownManager.getInstance().cancelCallback()
            finish()
        }
    }

    // Checks run in order: phone present, phone format, code present, both passwords present,
    // passwords equal. The first failure shows a toast and returns with no request. Only pwd goes
    // into the map; confirmPwd serves only the equality check.
    fun submitData(){
        val phone = inputPhone.text.toString()
        if (ObjectUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号")
            return
        }
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("手机号格式不正确")
            return
        }
        val code = inputCode.text.toString()
        if (ObjectUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入验证码")
            return
        }
        val pwd = inputPwd.text.toString()
        val confirmPwd = inputConfirmPwd.text.toString()
        if (ObjectUtils.isEmpty(pwd) || ObjectUtils.isEmpty(confirmPwd)){
            ToastUtils.showShort("请输入密码")
            return
        }
        if (!ObjectUtils.equals(pwd, confirmPwd)){
            ToastUtils.showShort("两次输入的密码不一致")
            return
        }

        val hashMap : HashMap<String, Any> = HashMap()
        hashMap["code"] = code
        hashMap["mobile"] = phone
        hashMap["passwd"] = pwd
        presenter.forget(hashMap)
    }

    // The countdown starts only here, after a send succeeds, so the button stays enabled until
    // then.
    fun getSendMsg(){
        ToastUtils.showShort("验证码发送成功")
        getCodeCountDown()
    }

    fun getForgetData(){
        ToastUtils.showShort("密码重置成功")
        startActivity(LoginActivity::class.java)
        finish()
    }

    // Each tick's onNext disables the button and shows the remaining seconds, for example "42S";
    // onComplete restores the label and enables the button again.
    fun getCodeCountDown() {
        GetCodeCountDownManager.getInstance().startCountDown(60).setCallback(
                object : GetCodeCountDownManager.callback {
                    override fun onNext(seconds: Long) {
                        phoneCode.isEnabled = false
                        phoneCode.text = "${seconds}S"
                    }

                    override fun onComplete() {
                        phoneCode.text = "获取验证码"
                        phoneCode.isEnabled = true
                    }
                })
    }
}
