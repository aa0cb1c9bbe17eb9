/*
 * Runs a two-tab sign-in screen: phone and password login, phone and SMS-code registration, and
 * WeChat login. Each button checks its inputs, then hands a map of request fields to the
 * LoginPresenter. getLoginData, getSendMsg and getRegisterData are not called anywhere in this
 * class; they react to a finished login, code request or registration. For WeChat, a
 * LoginSuccessEvent stores open_id, access_token and nickname before the token check. A later
 * RefreshInfoEvent either closes the screen or offers a binding choice that passes those stored
 * values on. Both tabs share the one loginAgreement consent box, and switching tabs clears it.
 */
package com.obtalix.easytuoke.login

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.App
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.callback.HintListener
import com.gartetix.lib_base.event.LoginSuccessEvent
import com.gartetix.lib_base.event.PersonalSuccessEvent
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.share.ThirdLoginUtils
import com.gartetix.lib_base.utils.GetCodeCountDownManager
import com.gartetix.lib_base.utils.singleClick
import com.obtalix.easytuoke.ActivityUtil
import com.obtalix.easytuoke.AgreementPopupWindow
import com.obtalix.easytuoke.MainActivity
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.login.presenter.LoginPresenter
import com.lxj.xpopup.XPopup
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseMvpActivity<LoginPresenter>() {

    /**
     * These three stay null until a LoginSuccessEvent arrives; they are read only when the binding
     * popup builds its Bundle.
     */
    private var open_id: String? = null
    private var access_token: String? = null
    private var nickname: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun getColorTheme(): Int {
        return R.color.tou_ming
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        App.removeAllActivity2()
        // Attaches the shared countdown singleton to this activity's lifecycle before
        // getCodeCountDown can start it.
        lifecycle.addObserver(GetCodeCountDownManager.getInstance())
        // Drop any earlier WeChat authorization so the next login asks again
        UMShareAPI.get(mContext).deleteOauth(
            this, SHARE_MEDIA.WEIXIN,
            object : UMAuthListener {
                override fun onStart(p0: SHARE_MEDIA?) {
                }

                override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                }

                override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                }
            }
        )
        // The consent popup: its agreement links open the same pages as the links under the form,
        // and agreeing ticks the consent box.
        val content = SpannableStringBuilder(loginAgreement.text)
        // Each link's own text is appended with a span whose click calls performClick on that
        // link, which runs the singleClick handler set in addListener. The popup therefore has no
        // URLs of its own, and any change to those handlers also changes the popup.
        for (link in listOf(userAgreement, privacyAgreement)) {
            content.append(link.text, object : ClickableSpan() {
                override fun onClick(widget: View) {
                    link.performClick()
                }
            }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Confirming ticks the shared consent box; cancelling leaves it as it was.
        XPopup.Builder(mContext).asCustom(AgreementPopupWindow(this, content, object : HintListener {
            override fun setConfirmListener(data: Any?) {
                loginAgreement.isChecked = true
            }

            override fun setCancelListener(data: Any?) {
            }
        })).show()
    }

    override fun addListener() {
        // Switching tabs unticks the consent box, so the user must agree again on each tab.
        loginPage.singleClick {
            loginAgreement.isChecked = false
            cutLoginPage()
        }
        loginClearPhone.singleClick {
            loginInputPhone.setText("")
        }
        loginInputPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // The clear button is visible only while the field has text and goes away once it
                // is emptied.
                if (ObjectUtils.isNotEmpty(editable.toString())) {
                    loginClearPhone.visibility = View.VISIBLE
                } else {
                    loginClearPhone.visibility = View.GONE
                }
            }
        })
        // Changing the transformation method moves the cursor, so it is put back at the end of the
        // text.
        loginShowPwd.setOnCheckedChangeListener { _, b ->
            if (b) {
                loginInputPwd.transformationMethod = HideReturnsTransformationMethod.getInstance();
            } else {
                loginInputPwd.transformationMethod = PasswordTransformationMethod.getInstance();
            }
            loginInputPwd.setSelection(loginInputPwd.length())
        }
        loginBtn.singleClick {
            // This runs before any validation, so it happens even when login() stops at a failed
            // check.
            Common.setCommonHashMap()
            login()
        }
        registerPage.singleClick {
            loginAgreement.isChecked = false
            cutRegisterPage()
        }
        registerClearPhone.singleClick {
            registerInputPhone.setText("")
        }
        registerInputPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                if (ObjectUtils.isNotEmpty(editable.toString())) {
                    registerClearPhone.visibility = View.VISIBLE
                } else {
                    registerClearPhone.visibility = View.GONE
                }
            }
        })
        // Checks run in order (empty, format, consent), and the first failure shows its toast and
        // stops. The phone is trimmed here only. The countdown starts in getSendMsg, not here, so
        // the button stays enabled until the send succeeds.
        phoneCode.singleClick {
            val phone = registerInputPhone.text.toString().trim()
            if (ObjectUtils.isEmpty(phone)) {
                ToastUtils.showShort("请输入手机号")
                return@singleClick
            }
            if (!RegexUtils.isMobileSimple(phone)) {
                ToastUtils.showShort("手机号格式不正确")
                return@singleClick
            }
            if (!loginAgreement.isChecked) {
                ToastUtils.showShort("请同意用户隐私协议")
                return@singleClick
            }
            val map = HashMap<String, Any?>()
            map["type"] = "register"
            map["mobile"] = phone
            presenter.sendMsg(map)
        }
        registerShowPwd.setOnCheckedChangeListener { _, b ->
            if (b) {
                registerInputPwd.transformationMethod = HideReturnsTransformationMethod.getInstance();
            } else {
                registerInputPwd.transformationMethod = PasswordTransformationMethod.getInstance();
            }
            registerInputPwd.setSelection(registerInputPwd.length())
        }
        registerBtn.singleClick {
            Common.setCommonHashMap()
            register()
        }
        // WeChat login needs the same consent as the phone paths.
        wxLogin.singleClick {
            if (!loginAgreement.isChecked) {
                ToastUtils.showShort("请同意用户隐私协议")
                return@singleClick
            }
            ThirdLoginUtils.weChatLogin(this)
        }
        forgetPassword.singleClick {
            startActivity(ForgetPwdActivity::class.java)
        }
        // Assigning flags replaces every other paint flag, anti-aliasing included, so
        // anti-aliasing is switched back on below.
        userAgreement.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        privacyAgreement.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        userAgreement.paint.isAntiAlias = true
        privacyAgreement.paint.isAntiAlias = true
        userAgreement.singleClick {
            ActivityUtil.startActivity(mContext as BaseActivity, "web", "https://app.vendor.example/api/index/agreement", userAgreement.text.toString())
        }
        privacyAgreement.singleClick {
            ActivityUtil.startActivity(mContext as BaseActivity, "web", "https://app.vendor.example/api/index/privacy", privacyAgreement.text.toString())
        }
    }

    /**
     * Builds a fresh presenter and attaches this activity as its view, so presenter requests can
     * reach this screen.
     */
    override fun getP(): LoginPresenter {
        return LoginPresenter().also {
            it.setView(this)
        }
    }

    /**
     * The return inside each inline also block exits login() itself. Checks run phone-empty,
     * phone-format, password-empty, then consent. The password has no length or format rule and is
     * sent untrimmed under the key passwd.
     */
    fun login() {
        val phone = loginInputPhone.text.toString().also {
            if (ObjectUtils.isEmpty(it)) {
                ToastUtils.showShort("请输入手机号")
                return
            }
            if (!RegexUtils.isMobileSimple(it)) {
                ToastUtils.showShort("手机号格式不正确")
                return
            }
        }
        val pwd = loginInputPwd.text.toString().also {
            if (ObjectUtils.isEmpty(it)) {
                ToastUtils.showShort("请输入密码")
                return
            }
        }
        if (!loginAgreement.isChecked) {
            ToastUtils.showShort("请同意用户隐私协议")
            return
        }
        val map = HashMap<String, Any?>()
        map["mobile"] = phone
        map["passwd"] = pwd
        presenter.login(map)
    }

    /**
     * Same pattern as login(), plus a required SMS code. The referral field is optional and is
     * sent as invite_code even when it is an empty string.
     */
    fun register() {
        val phone = registerInputPhone.text.toString().also {
            if (ObjectUtils.isEmpty(it)) {
                ToastUtils.showShort("请输入手机号")
                return
            }
            if (!RegexUtils.isMobileSimple(it)) {
                ToastUtils.showShort("手机号格式不正确")
                return
            }
        }
        val code = registerInputCode.text.toString().also {
            if (ObjectUtils.isEmpty(it)) {
                ToastUtils.showShort("请输入验证码")
                return
            }
        }
        val pwd = registerInputPwd.text.toString().also {
            if (ObjectUtils.isEmpty(it)) {
                ToastUtils.showShort("请设置登录密码")
                return
            }
        }
        if (!loginAgreement.isChecked) {
            ToastUtils.showShort("请同意用户隐私协议")
            return
        }
        val referral = registerInputReferral.text.toString()
        val map = HashMap<String, Any?>()
        map["code"] = code
        map["mobile"] = phone
        map["passwd"] = pwd
        map["invite_code"] = referral
        presenter.register(map)
    }

    /**
     * The chosen tab gets black 17sp text and a visible indicator, while the other gets grey 14sp
     * text. INVISIBLE keeps the indicator's layout space, and GONE removes the hidden form
     * entirely.
     */
    fun cutLoginPage() {
        loginTv.setTextColor(resources.getColor(R.color.black))
        loginTv.textSize = 17f
        loginView.visibility = View.VISIBLE
        registerTv.setTextColor(resources.getColor(R.color.color_99))
        registerTv.textSize = 14f
        registerView.visibility = View.INVISIBLE
        citeLogin.visibility = View.VISIBLE
        citeRegister.visibility = View.GONE
    }

    fun cutRegisterPage() {
        loginTv.setTextColor(resources.getColor(R.color.color_99))
        loginTv.textSize = 14f
        loginView.visibility = View.INVISIBLE
        registerTv.setTextColor(resources.getColor(R.color.black))
        registerTv.textSize = 17f
        registerView.visibility = View.VISIBLE
        citeLogin.visibility = View.GONE
        citeRegister.visibility = View.VISIBLE
    }

    /**
     * Each tick disables the button and shows the value it received, so a value of 42 reads "42S".
     * onComplete restores the label and enables the button again.
     */
    private fun getCodeCountDown() {
        GetCodeCountDownManager.getInstance().startCountDown(60).setCallback(object :
            GetCodeCountDownManager.callback {
            override fun onNext(aLong: Long) {
                phoneCode.isEnabled = false
                phoneCode.text = "${aLong}S"
            }

            override fun onComplete() {
                phoneCode.text = "获取验证码"
                phoneCode.isEnabled = true
            }
        })
    }

    /**
     * Posts PersonalSuccessEvent before opening the main screen and finishing, so other
     * subscribers hear about the login while this activity still exists.
     */
    fun getLoginData() {
        ToastUtils.showShort("登录成功")
        EventBus.getDefault().post(PersonalSuccessEvent())
        startActivity(MainActivity::class.java)
        finish()
    }

    fun getSendMsg() {
        ToastUtils.showShort("验证码发送成功")
        getCodeCountDown()
    }

    /**
     * Clears phone, code and password but keeps the referral field. It also unticks consent and
     * returns to the login tab, leaving the login fields untouched.
     */
    fun getRegisterData() {
        ToastUtils.showShort("注册成功")
        registerInputPhone.setText("")
        registerInputCode.setText("")
        registerInputPwd.setText("")
        loginAgreement.isChecked = false
        cutLoginPage()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Both handlers share one name and are told apart by parameter type, which is how EventBus
     * routes events. The credentials are stored before the token check because the binding popup
     * reads them later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: LoginSuccessEvent) {
        open_id = event.open_id
        access_token = event.access_token
        nickname = event.name
        val map = HashMap<String, Any?>()
        map["open_id"] = event.open_id
        map["access_token"] = event.access_token
        presenter.getCheckAccessToken(map)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {
        // Only the exact types "ThirdPhoneActivity" and "SelectBinding" do anything; any other
        // RefreshInfoEvent is ignored here.
        if (ObjectUtils.equals(event.type, "ThirdPhoneActivity")) {
            EventBus.getDefault().post(PersonalSuccessEvent())
            finish()
        } else if (ObjectUtils.equals(event.type, "SelectBinding")) {
            setPopuSelectBinding()
        }
    }

    /**
     * The list is 120dp narrower than the screen; for example, a 1080px screen at density 3 gives
     * 1080 - 360 = 720px. Both choices receive the same Bundle, and its values are null if no
     * LoginSuccessEvent came first.
     */
    private fun setPopuSelectBinding() {
        XPopup.Builder(mContext)
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(120f))
            .isDestroyOnDismiss(true)
            .asCenterList(
                "", arrayOf("绑定已有账户", "绑定新账户"),
                { position, text ->
                    var bundle = Bundle()
                    bundle.putString("open_id", open_id)
                    bundle.putString("access_token", access_token)
                    bundle.putString("nickname", nickname)
                    // Position 0 opens ThirdPhoneActivity and position 1 opens
                    // ThirdRegisterActivity; no other position starts anything.
                    when (position) {
                        0 -> {
                            startActivity(ThirdPhoneActivity::class.java, bundle)
                        }
                        1 -> {
                            startActivity(ThirdRegisterActivity::class.java, bundle)
                        }
                    }
                })
            .show()
    }

}
