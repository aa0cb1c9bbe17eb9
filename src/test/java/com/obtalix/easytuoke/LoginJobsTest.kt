/*
 * Runs the login, registration, password reset, WeChat and agreement flows under Robolectric
 * against TestServer, checking outcomes rather than layouts. Every activity is built through open,
 * which records its controller so tearDown can destroy it before TestServer.end. login also
 * accepts the consent popup first. Outcomes are read from three sources: the last toast through
 * toastShows, the next intent an activity started through started, and TestServer's state for sent
 * SMS codes and stored records. The WeChat identity comes from system properties that setUp
 * clears, so only tests that call weChat with an openid have one set.
 */
package com.obtalix.easytuoke

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.gartetix.lib_base.base.Common
import com.google.gson.JsonObject
import com.obtalix.easytuoke.TestServer.clickText
import com.obtalix.easytuoke.TestServer.texts
import com.obtalix.easytuoke.TestServer.waitUntil
import com.obtalix.easytuoke.home.school.SchoolWebActivity
import com.obtalix.easytuoke.login.ForgetPwdActivity
import com.obtalix.easytuoke.login.LoginActivity
import com.obtalix.easytuoke.login.ThirdPhoneActivity
import com.obtalix.easytuoke.login.ThirdRegisterActivity
import com.obtalix.easytuoke.mine.setting.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Log in, register, forgot password, WeChat login and binding, the agreements. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * Holds the controller of every activity built by open; tearDown destroys each one.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        TestServer.begin()
        // System properties outlive the test instance, so the three WeChat properties are cleared
        // before each test to keep one test's identity out of the next.
        listOf("wechat.openid", "wechat.access_token", "wechat.nickname").forEach { System.clearProperty(it) }
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        TestServer.end()
    }

    /**
     * The controller is added to opened before setup runs, so tearDown still destroys it if setup
     * throws. A missing intent is passed on as null.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

    /** The login screen, with consent given in its popup. */
    private fun login(): LoginActivity = open(LoginActivity::class.java).also {
        // okBtn accepts consent. Tests that open LoginActivity without this helper leave the popup
        // unanswered and must tick loginAgreement themselves.
        popup(it).findViewById<View>(R.id.okBtn).performClick()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Polls until TestServer.toast() returns exactly text.
     */
    private fun toastShows(text: String) = waitUntil { TestServer.toast() == text }

    /** The last popup shown over activity. */
    private fun popup(activity: Activity) = ShadowDialog.getShownDialogs().last { (it.context as ContextWrapper).baseContext == activity }

    /**
     * Each call removes the intent it returns from the activity's shadow queue. A second call
     * gives the next intent or null.
     */
    private fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /**
     * Reads the code TestServer recorded under "type:mobile", for example register:13600136001.
     * The !! fails the test if no code was sent for that pair.
     */
    private fun smsCode(type: String, mobile: String) = TestServer.state<Map<String, String>>("codes")["$type:$mobile"]!!

    /**
     * Opens a fresh login screen with consent given, submits the pair, waits for the screen to
     * finish, and requires the started intent to target MainActivity.
     */
    private fun logsIn(mobile: String, password: String) {
        val login = login()
        login.type(R.id.loginInputPhone, mobile)
        login.type(R.id.loginInputPwd, password)
        login.click(R.id.loginBtn)
        waitUntil { login.isFinishing }
        assertEquals(MainActivity::class.java.name, started(login)!!.component!!.className)
    }

    @Test
    fun logsInWithMobileAndPasswordAndOpensTheMainScreen() {
        // The token is emptied first so that the check below proves the login stored a new one.
        Common.token = ""
        logsIn("13800138000", "123456")
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE)
        assertTrue(Common.token.isNotEmpty())
        // app_config must hold the user id and the two JG values the server returns for this
        // account.
        assertEquals(listOf("1", "user1", "jim1"), listOf("userId", "JGUserName", "JGPWD").map { prefs.getString(it, "") })
        toastShows("登录成功")
    }

    @Test
    fun loginAsksForConsentAndShowsTheServersMessage() {
        val login = open(LoginActivity::class.java) // consent popup left unanswered
        login.type(R.id.loginInputPhone, "13800138000")
        login.type(R.id.loginInputPwd, "654321")
        login.click(R.id.loginBtn)
        toastShows("请同意用户隐私协议")
        login.findViewById<CheckBox>(R.id.loginAgreement).isChecked = true
        Thread.sleep(1001) // the button takes one click a second
        login.click(R.id.loginBtn)
        // With consent given, the wrong password reaches the server. Its message is shown as a
        // toast and no screen starts.
        toastShows("密码错误")
        assertNull(started(login))
    }

    @Test
    fun registersWithTheSmsCodeThenLogsIn() {
        val login = login()
        login.click(R.id.registerPage)
        login.findViewById<CheckBox>(R.id.loginAgreement).isChecked = true // switching tabs clears consent
        login.type(R.id.registerInputPhone, "13600136001")
        login.click(R.id.phoneCode)
        toastShows("验证码发送成功")
        val codeButton = login.findViewById<TextView>(R.id.phoneCode)
        // While a code is pending, the code button is disabled and shows a countdown of digits
        // followed by S.
        waitUntil { !codeButton.isEnabled && codeButton.text.matches(Regex("\\d+S")) }
        login.type(R.id.registerInputCode, "12345") // the server sends six digits
        login.type(R.id.registerInputPwd, "abc123")
        login.click(R.id.registerBtn)
        toastShows("验证码错误")
        // The code the server actually recorded for this mobile replaces the wrong one. The retry
        // waits out the one-second guard.
        login.type(R.id.registerInputCode, smsCode("register", "13600136001"))
        Thread.sleep(1001)
        login.click(R.id.registerBtn)
        toastShows("注册成功")
        // After registering, citeLogin is visible and consent is unticked again. So the logsIn
        // below has to give consent afresh through its own popup.
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.citeLogin).visibility)
        assertEquals(false, login.findViewById<CheckBox>(R.id.loginAgreement).isChecked)
        logsIn("13600136001", "abc123")
    }

    @Test
    fun registerChecksTheMobileBeforeSendingACode() {
        val login = login()
        login.click(R.id.registerPage)
        // With the mobile empty, no code is requested. The second try, after the guard, uses a
        // mobile that is already registered.
        login.click(R.id.phoneCode)
        toastShows("请输入手机号")
        login.findViewById<CheckBox>(R.id.loginAgreement).isChecked = true
        login.type(R.id.registerInputPhone, "13800138000")
        Thread.sleep(1001)
        login.click(R.id.phoneCode)
        toastShows("该手机号已注册")
    }

    @Test
    fun forgotPasswordSetsANewOneToLogInWith() {
        val login = login()
        login.click(R.id.forgetPassword)
        // The started intent from the login screen is used to build ForgetPwdActivity, since
        // Robolectric only records it.
        val forget = open(ForgetPwdActivity::class.java, started(login))
        forget.type(R.id.inputPhone, "13500135000")
        forget.click(R.id.phoneCode)
        toastShows("验证码发送成功")
        forget.type(R.id.inputCode, smsCode("forget", "13500135000"))
        forget.type(R.id.inputPwd, "888888")
        forget.type(R.id.inputConfirmPwd, "888889")
        forget.click(R.id.confirmBtn)
        // A mismatched confirmation is refused with its toast. The reset is then retried with
        // matching values after the one-second guard.
        toastShows("两次输入的密码不一致")
        forget.type(R.id.inputConfirmPwd, "888888")
        Thread.sleep(1001)
        forget.click(R.id.confirmBtn)
        toastShows("密码重置成功")
        // A successful reset starts LoginActivity, and the new password must then work through
        // logsIn.
        assertEquals(LoginActivity::class.java.name, started(forget)!!.component!!.className)
        logsIn("13500135000", "888888")
    }

    @Test
    fun forgotPasswordNeedsARegisteredMobile() {
        val forget = open(ForgetPwdActivity::class.java)
        forget.type(R.id.inputPhone, "13500135999")
        forget.click(R.id.phoneCode)
        // A mobile with no account gets no code.
        toastShows("该手机号未注册")
    }

    /**
     * A non-null openid sets the three properties the WeChat login reads: the access token becomes
     * at_ followed by the openid, plus the given nickname. With null they stay cleared, and the
     * login then reports a cancelled authorization.
     */
    private fun weChat(openid: String?, nickname: String = "微信昵称"): LoginActivity {
        openid?.let {
            System.setProperty("wechat.openid", it)
            System.setProperty("wechat.access_token", "at_$it")
            System.setProperty("wechat.nickname", nickname)
        }
        return login().also { it.click(R.id.wxLogin) }
    }

    @Test
    fun weChatLoginOfABoundAccountOpensTheMainScreen() {
        Common.token = ""
        val login = weChat("wx_open_bound")
        toastShows("登录成功")
        assertEquals(MainActivity::class.java.name, started(login)!!.component!!.className)
        assertTrue(Common.token.isNotEmpty())
    }

    @Test
    fun weChatLoginNeedsConsentAndAnAuthorization() {
        val login = open(LoginActivity::class.java)
        // This screen has no consent, so the WeChat tap is refused. The second screen, from
        // weChat(null), has consent but no identity.
        login.click(R.id.wxLogin)
        toastShows("请同意用户隐私协议")
        val cancelled = weChat(null)
        toastShows("用户取消")
        assertNull(started(cancelled))
    }

    /** WeChat login with an unbound WeChat id: the bind popup's item opens its screen with the WeChat identity. */
    private fun <T : Activity> bindPopup(openid: String, item: String, cls: Class<T>): T {
        val login = weChat(openid)
        waitUntil { popup(login).isShowing } // the consent popup is gone, the bind popup shows
        clickText(popup(login).window!!.decorView, item)
        val intent = started(login)!!
        // The started intent must carry the openid, the derived token and the default nickname
        // under open_id, access_token and nickname.
        assertEquals(listOf(openid, "at_$openid", "微信昵称"), listOf("open_id", "access_token", "nickname").map { intent.getStringExtra(it) })
        return open(cls, intent)
    }

    /**
     * Looks up the user_id linked to openid in the server's wechat records. single fails if the id
     * is missing or linked more than once.
     */
    private fun wechatUser(openid: String) = TestServer.state<JsonObject>("db").getAsJsonArray("wechat")
        .map { it.asJsonObject }.single { it["open_id"].asString == openid }["user_id"].asString

    @Test
    fun weChatBindsToAnExistingAccount() {
        val bind = bindPopup("wx_open_j5", "绑定已有账户", ThirdPhoneActivity::class.java)
        bind.type(R.id.inputBindPhone, "13500135000")
        bind.click(R.id.phoneBindCode)
        toastShows("验证码发送成功")
        bind.type(R.id.inputBindCode, smsCode("binding", "13500135000"))
        bind.click(R.id.confirmBindBtn)
        toastShows("绑定成功")
        assertEquals(MainActivity::class.java.name, started(bind)!!.component!!.className)
        // After binding, the WeChat id must point at user 7, the account that owns 13500135000 in
        // the server's data.
        assertEquals("7", wechatUser("wx_open_j5"))
    }

    @Test
    fun weChatCreatesANewAccount() {
        val register = bindPopup("wx_open_j6", "绑定新账户", ThirdRegisterActivity::class.java)
        register.type(R.id.registerInputPhone, "13600136002")
        register.click(R.id.phoneCode)
        toastShows("验证码发送成功")
        register.type(R.id.registerInputCode, smsCode("register", "13600136002"))
        register.type(R.id.registerInputPwd, "abc123")
        register.click(R.id.registerBtn)
        toastShows("注册成功")
        assertEquals(MainActivity::class.java.name, started(register)!!.component!!.className)
        // The new account is found by its mobile. The WeChat id must link to that account's id,
        // and the account's nickname must be the WeChat nickname.
        val user = TestServer.state<JsonObject>("db").getAsJsonArray("users").map { it.asJsonObject }.single { it["mobile"].asString == "13600136002" }
        assertEquals(listOf(user["id"].asString, "微信昵称"), listOf(wechatUser("wx_open_j6"), user["nickname"].asString))
    }

    @Test
    fun weChatBindingChecksCodeAndAccount() {
        val bind = bindPopup("wx_open_j5b", "绑定已有账户", ThirdPhoneActivity::class.java)
        bind.type(R.id.inputBindPhone, "13500135998")
        // With no code typed, binding is refused first. Once any code is filled in, the
        // unregistered mobile is refused.
        bind.click(R.id.confirmBindBtn)
        toastShows("请输入验证码")
        bind.type(R.id.inputBindCode, "123456")
        Thread.sleep(1001)
        bind.click(R.id.confirmBindBtn)
        toastShows("该手机号未注册")
        // Different openids are used for the two popups, so each stays unbound when its popup
        // appears.
        val register = bindPopup("wx_open_j6b", "绑定新账户", ThirdRegisterActivity::class.java)
        register.type(R.id.registerInputPhone, "13800138000")
        register.click(R.id.phoneCode)
        toastShows("该手机号已注册")
    }

    @Test
    fun agreementsOpenTheirPagesFromLoginPopupAndSettings() {
        val login = login()
        login.click(R.id.userAgreement)
        val fromLink = started(login)!!
        val content = popup(login).findViewById<TextView>(R.id.contentTV).text as Spanned
        // The last clickable span in the consent popup's text is clicked directly; it opens the
        // privacy page compared below.
        content.getSpans(0, content.length, ClickableSpan::class.java).last().onClick(login.window.decorView)
        val fromPopup = started(login)!!
        val settings = open(SettingsActivity::class.java)
        settings.click(R.id.user_agreement_ll)
        val fromSettings = started(settings)!!
        val api = "/api/index/"
        // Only the title and data extras are compared. The login link and the popup use one host
        // and Settings uses another.
        assertEquals(
            listOf("《用户协议》 https://app.vendor.example${api}agreement", "《隐私政策》 https://app.vendor.example${api}privacy",
                "用户协议 https://service.example${api}agreement"),
            listOf(fromLink, fromPopup, fromSettings).map { "${it.getStringExtra("title")} ${it.getStringExtra("data")}" })
        val web = open(SchoolWebActivity::class.java, fromPopup)
        assertEquals(SchoolWebActivity::class.java.name, fromPopup.component!!.className)
        assertTrue("《隐私政策》" in texts(web.findViewById(R.id.rxTitle)))
        // The WebView is the first child of linearLayout. Its shadow's last loaded URL shows that
        // the page loaded the popup's data extra.
        val webView = web.findViewById<android.view.ViewGroup>(R.id.linearLayout).getChildAt(0) as WebView
        assertEquals("https://app.vendor.example${api}privacy", shadowOf(webView).lastLoadedUrl)
    }
}
