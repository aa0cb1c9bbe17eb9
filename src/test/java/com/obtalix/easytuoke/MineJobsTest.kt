/*
 * Robolectric tests that drive the 我的 screens against the in-process TestServer: profile,
 * settings, password, feedback, messages, contact, help, addresses and orders. Each test starts
 * the server in setUp, usually logs in through TestServer.logIn, opens a screen, clicks its views
 * and checks texts, toasts or the next started intent. Robolectric does not launch the screens the
 * app starts, so a test reads the started intent and builds that screen itself with the intent's
 * extras. Results that arrive from the server later are awaited with waitUntil. Tests that delete
 * an account or save a profile first make their own account with register().
 */
package com.obtalix.easytuoke

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.event.SkipPageEvent
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.obtalix.easytuoke.TestServer.clickText
import com.obtalix.easytuoke.TestServer.texts
import com.obtalix.easytuoke.TestServer.waitUntil
import com.obtalix.easytuoke.home.school.SchoolWebActivity
import com.obtalix.easytuoke.login.LoginActivity
import com.obtalix.easytuoke.mine.HelpActivity
import com.obtalix.easytuoke.mine.MineFragment
import com.obtalix.easytuoke.mine.address.AddAddressActivity
import com.obtalix.easytuoke.mine.address.MineAddressListActivity
import com.obtalix.easytuoke.mine.contact.ContactUsActivity
import com.obtalix.easytuoke.mine.mcard.MineShareMCardActivity
import com.obtalix.easytuoke.mine.msg.MsgSystemActivity
import com.obtalix.easytuoke.mine.msg.MsgTypeActivity
import com.obtalix.easytuoke.mine.order.MineOrderActivity
import com.obtalix.easytuoke.mine.order.MineOrderDetailsActivity
import com.obtalix.easytuoke.mine.setting.AlterPwdActivity
import com.obtalix.easytuoke.mine.setting.EnterPersonalActivity
import com.obtalix.easytuoke.mine.setting.FeedBackActivity
import com.obtalix.easytuoke.mine.setting.PersonalActivity
import com.obtalix.easytuoke.mine.setting.SettingsActivity
import jiguang.chat.activity.MainChatActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import com.obtalix.easytuoke.TestServer.toast
import com.obtalix.easytuoke.TestServer.tab

/** The 我的 tab: personal centre, profile, settings, password, feedback, messages, contact, help, addresses, orders. */
@RunWith(RobolectricTestRunner::class)
class MineJobsTest {
    /**
     * Read from RuntimeEnvironment on every access, so each test gets the application Robolectric
     * set up for that test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * TestServer.begin runs before every test and TestServer.end after it, so the server calls of
     * one test are bracketed by these two.
     */
    @Before
    fun setUp() {
        TestServer.begin()
    }

    @After
    fun tearDown() = TestServer.end()

    /**
     * The Intent names cls and carries the given extras. setup() runs the whole lifecycle up to
     * resumed, so views are inflated and the screen's start-up requests have been sent before this
     * returns.
     */
    private fun <T : Activity> open(cls: Class<T>, extras: Bundle? = null): T =
        Robolectric.buildActivity(cls, Intent(app, cls).apply { extras?.let { putExtras(it) } }).setup().get()

    /**
     * Pops one intent off the activity's started-activity queue, so two calls in a row return
     * different intents. When nothing was started it is null, and the callers' component!! then
     * fails the test.
     */
    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /**
     * Using the decor view lets text lookups reach toolbars and every other part of the window,
     * not only the content view.
     */
    private fun root(activity: Activity): View = activity.window.decorView

    /** Registers a new account on the login screen's register tab, with the code the server sends. */
    private fun register(mobile: String) {
        // Walks the register tab the way a user does: agree, type the phone, request a code, type
        // the code and a password, then submit.
        val login = open(LoginActivity::class.java)
        login.findViewById<View>(R.id.registerPage).performClick()
        login.findViewById<CompoundButton>(R.id.loginAgreement).isChecked = true
        login.findViewById<EditText>(R.id.registerInputPhone).setText(mobile)
        login.findViewById<View>(R.id.phoneCode).performClick()
        // The server keeps the codes it sends in this map, keyed as "register:<mobile>", so the
        // test can read the code for this phone.
        val codes = TestServer.state<Map<String, String>>("codes")
        waitUntil { codes.containsKey("register:$mobile") }
        login.findViewById<EditText>(R.id.registerInputCode).setText(codes["register:$mobile"])
        login.findViewById<EditText>(R.id.registerInputPwd).setText("654321")
        login.findViewById<View>(R.id.registerBtn).performClick()
        // The wait ends when the code's entry has left the map, which this helper takes as a
        // completed registration.
        waitUntil { !codes.containsKey("register:$mobile") }
    }

    @Test
    fun personalCentreShowsTheProfileAndRoutesItsItems() {
        TestServer.logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tab(main, "我的")
        // single fails the test unless exactly one MineFragment is attached to the main screen.
        val mine = main.supportFragmentManager.fragments.single { it is MineFragment }.requireView()
        // The profile comes from the server, so the name only appears after the reply arrives.
        waitUntil { "测试用户" in texts(mine) }
        assertTrue(texts(mine).containsAll(listOf("13800138000", "已开通", "我的订单", "帮助中心")))
        // The clicks and their expected screens are checked in pairs. Each click's intent is taken
        // before the next click, so one stray start shifts every later check.
        for ((item, screen) in listOf("收货地址" to MineAddressListActivity::class.java, "帮助中心" to HelpActivity::class.java,
                "我的订单" to MineOrderActivity::class.java)) {
            clickText(mine, item)
            assertEquals(screen.name, next(main).component!!.className)
        }
        // the account has a business card, so the card route opens the share screen
        EventBus.getDefault().post(SkipPageEvent(3, null))
        // The business-card route is reached by the event bus, not by a tap, and its intent comes
        // out of the main screen's queue.
        assertEquals(MineShareMCardActivity::class.java.name, next(main).component!!.className)
    }

    @Test
    fun editingTheProfileUploadsTheAvatarAndSavesTheNickname() {
        // The profile saved below belongs to this newly registered account, not to the logged-in
        // accounts the other tests read.
        register("13300133001")
        TestServer.logIn("13300133001", "654321")
        // The permissions in Common.permissions are granted before the avatar tap, so the tap is
        // not stopped by a permission request.
        shadowOf(app).grantPermissions(*Common.permissions)
        val personal = open(PersonalActivity::class.java)
        val nickName = personal.findViewById<TextView>(R.id.nickName)
        // Clearing the listener first means the wait below only passes once this tap has installed
        // a new one.
        PictureSelectionConfig.listener = null
        personal.findViewById<View>(R.id.headPortrait).performClick()
        waitUntil { PictureSelectionConfig.listener != null }
        // the photo picker hands back the chosen file
        val photo = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        // The result goes straight to the listener the screen installed, which starts the upload
        // of that file.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = photo.path }))
        // upLoadFileKey stays empty until the upload reply arrives, and it is filled then.
        waitUntil { personal.upLoadFileKey.isNotEmpty() }
        personal.findViewById<View>(R.id.nickNameLine).performClick()
        // The nickname row started the entry screen; building it with that intent's extras gives
        // it the same input.
        val enter = open(EnterPersonalActivity::class.java, next(personal).extras)
        clickText(root(enter), "保存")
        // Saving with an empty field is refused with this toast, and nothing is sent.
        assertEquals("请输入信息", toast())
        enter.findViewById<EditText>(R.id.enterPersonalEdit).setText("王经理")
        clickText(root(enter), "保存")
        // After a save with text, the entry shows on the profile screen's nickname field.
        assertEquals("王经理", nickName.text.toString())
        personal.findViewById<View>(R.id.save).performClick()
        // The profile screen closes once the server has accepted the save.
        waitUntil { personal.isFinishing }
        // A fresh profile screen loads from the server, so seeing the new nickname there proves
        // the save persisted.
        val again = open(PersonalActivity::class.java)
        waitUntil { again.findViewById<TextView>(R.id.nickName).text.toString() == "王经理" }
    }

    @Test
    fun settingsClearTheCacheOpenTheAgreementsAndLogOut() {
        TestServer.logIn()
        val settings = open(SettingsActivity::class.java)
        settings.findViewById<View>(R.id.clearCache).performClick()
        // The cache size label is rewritten right after the tap, and the toast is shown along with
        // it.
        assertEquals("0.00MB", settings.findViewById<TextView>(R.id.clearCacheTv).text.toString())
        assertEquals("缓存清除成功", toast())
        settings.findViewById<View>(R.id.privacy_agreement_ll).performClick()
        // The privacy row opens the web screen, which receives its page address in the "data"
        // extra.
        val web = next(settings)
        assertEquals(SchoolWebActivity::class.java.name, web.component!!.className)
        assertEquals("https://service.example/api/index/privacy", web.getStringExtra("data"))
        settings.findViewById<View>(R.id.logOut).performClick()
        assertEquals(LoginActivity::class.java.name, next(settings).component!!.className)
        // Logging out empties Common.token, sends the user to the login screen and closes
        // settings.
        assertEquals("", Common.token)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun cancellingTheAccountDeletesItOnTheServer() {
        val mobile = "13300133002"
        // The account is deleted below, so the test registers a fresh one instead of using an
        // account other tests rely on.
        register(mobile)
        TestServer.logIn(mobile, "654321")
        val settings = open(SettingsActivity::class.java)
        settings.findViewById<View>(R.id.logoff_ll).performClick()
        // The deletion asks for confirmation in a dialog, and its 确定 button is found through the
        // latest dialog's window.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        waitUntil { settings.isFinishing }
        // The toast and the start of the login screen are both checked after settings has
        // finished.
        assertEquals("账号已注销", toast())
        assertEquals(LoginActivity::class.java.name, next(settings).component!!.className)
        // the account is gone: logging in with it gets the server's refusal
        val again = open(LoginActivity::class.java)
        again.findViewById<EditText>(R.id.loginInputPhone).setText(mobile)
        again.findViewById<EditText>(R.id.loginInputPwd).setText("654321")
        again.findViewById<CompoundButton>(R.id.loginAgreement).isChecked = true
        again.findViewById<View>(R.id.loginBtn).performClick()
        // Login replies come from the server, so the refusal toast is polled for rather than
        // asserted at once.
        waitUntil { toast() == "该手机号未注册" }
    }

    @Test
    fun changingThePasswordChecksTheFieldsAndTheNewOneLogsIn() {
        // The account's password is restored at the end of the test, so later logins with the old
        // password still work.
        TestServer.logIn("13700137000")
        val alter = open(AlterPwdActivity::class.java)
        val confirm = alter.findViewById<View>(R.id.confirm)
        confirm.performClick()
        // Fields are checked before anything is sent, and the old password is checked first.
        assertEquals("请输入原密码", toast())
        alter.findViewById<EditText>(R.id.inputOldPwd).setText("123456")
        alter.findViewById<EditText>(R.id.inputNewPwd).setText("abcdef")
        alter.findViewById<EditText>(R.id.inputConfirmPwd).setText("abcdeg")
        // Without this pause of more than a second the second tap falls inside the click guard and
        // is dropped.
        Thread.sleep(1100)
        confirm.performClick()
        // Two new passwords that differ are refused on the screen, before any request goes out.
        assertEquals("两次密码输入不一致", toast())
        alter.findViewById<EditText>(R.id.inputConfirmPwd).setText("abcdef")
        Thread.sleep(1100)
        confirm.performClick()
        waitUntil { alter.isFinishing }
        assertEquals("修改成功", toast())
        // Logging in with the new password shows the server stored it.
        TestServer.logIn("13700137000", "abcdef")
        // set back, so the account keeps the seed's password for the other tests
        val back = open(AlterPwdActivity::class.java)
        back.findViewById<EditText>(R.id.inputOldPwd).setText("abcdef")
        back.findViewById<EditText>(R.id.inputNewPwd).setText("123456")
        back.findViewById<EditText>(R.id.inputConfirmPwd).setText("123456")
        back.findViewById<View>(R.id.confirm).performClick()
        waitUntil { back.isFinishing }
    }

    @Test
    fun feedbackNeedsItsTextAndReachesTheServer() {
        TestServer.logIn()
        val feedback = open(FeedBackActivity::class.java)
        val submit = feedback.findViewById<View>(R.id.submit)
        submit.performClick()
        // An empty content field is refused at once with this toast.
        assertEquals("请输入反馈内容", toast())
        feedback.findViewById<EditText>(R.id.inputContent).setText("导出很好用")
        feedback.findViewById<EditText>(R.id.inputName).setText("张三")
        feedback.findViewById<EditText>(R.id.inputEmail).setText("z@example.com")
        // The pause lets the click guard pass before the second tap.
        Thread.sleep(1100)
        submit.performClick()
        // The success toast only comes after the server replies, so it is polled for.
        waitUntil { toast() == "提交成功" }
    }

    @Test
    fun messagesListTheNoticesPageByPageAndOpenTheChat() {
        TestServer.logIn()
        val types = open(MsgTypeActivity::class.java)
        types.findViewById<View>(R.id.chatLayout).performClick()
        // The chat entry opens the chat screen directly, with no server round trip.
        assertEquals(MainChatActivity::class.java.name, next(types).component!!.className)
        types.findViewById<View>(R.id.systemLayout).performClick()
        // The system-notice screen is built from the intent the type list started.
        val system = open(MsgSystemActivity::class.java, next(types).extras)
        val rv = system.findViewById<RecyclerView>(R.id.rv)
        // The first page from the server holds 4 notices.
        waitUntil { rv.adapter!!.itemCount == 4 }
        assertTrue("春节放假" in texts(rv))
        // autoLoadMore asks for the next page. The count going from 4 to 5 shows that page added
        // one notice to the same adapter.
        system.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefresh).autoLoadMore()
        waitUntil { rv.adapter!!.itemCount == 5 }
    }

    @Test
    fun contactUsCopiesTheWeChatIdAndCallsTheServiceNumber() {
        TestServer.logIn()
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val contact = open(ContactUsActivity::class.java)
        // The WeChat id is loaded from the server, and the copy button is only tapped once it is
        // shown.
        waitUntil { "kefu_wx01" in texts(root(contact)) }
        contact.findViewById<View>(R.id.readyCopy).performClick()
        // The copy tap puts the id on the system clipboard as the first clip item.
        assertEquals("kefu_wx01", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        // Empties the application's started-activity queue, so the next intent seen is the one
        // from the call tap.
        while (shadowOf(app).nextStartedActivity != null) continue
        contact.findViewById<View>(R.id.readyCall).performClick()
        // peek waits for the call without taking it off the queue, and the next line takes it.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val call = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        // The dial intent calls the service number with ACTION_CALL, which needs the CALL_PHONE
        // permission granted above.
        assertEquals("tel:4008001234", call.dataString)
    }

    @Test
    fun helpCentreListsTheServersQuestions() {
        TestServer.logIn()
        val help = open(HelpActivity::class.java)
        // The questions are fetched from the server, so their text is polled for.
        waitUntil { "如何采集客源？" in texts(root(help)) }
    }

    @Test
    fun addressesAreAddedEditedAndDeleted() {
        TestServer.logIn("13700137000")
        // the app's start reads the province, city and county lists that the picker shows
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The picker's lists are only filled once the county list arrives, so the test waits for
        // it before opening the address screens.
        waitUntil { Common.countyList_.isNotEmpty() }
        val list = open(MineAddressListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        list.findViewById<View>(R.id.newAddress).performClick()
        // The add screen is built with the extras the 新增 tap put on its intent.
        val add = open(AddAddressActivity::class.java, next(list).extras)
        add.findViewById<EditText>(R.id.inputAddressName).setText("王五")
        add.findViewById<EditText>(R.id.inputAddressPhone).setText("13711112222")
        add.findViewById<EditText>(R.id.inputAddressDetail).setText("人民路8号")
        add.findViewById<View>(R.id.save).performClick()
        // With name, phone and detail filled but no area chosen, saving is refused with this
        // toast.
        assertEquals("请选择收货地址", toast())
        add.findViewById<View>(R.id.selectAddress).performClick()
        // Confirming the picker as it opens keeps its default selection, which fills the area
        // label.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        val area = add.findViewById<TextView>(R.id.selectAddressTv).text.toString()
        assertTrue(area.isNotEmpty())
        // The pause lets the click guard pass, since save was tapped less than a second ago.
        Thread.sleep(1100)
        add.findViewById<View>(R.id.save).performClick()
        waitUntil { add.isFinishing }
        // The list reloads after the add screen closes, and then holds just the new address.
        waitUntil { rv.adapter!!.itemCount == 1 && "王五" in texts(rv) }
        // edit: make it the default
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.compile).performClick()
        // Editing reuses the add screen, which the intent's extras fill with the saved address.
        val edit = open(AddAddressActivity::class.java, next(list).extras)
        assertEquals("人民路8号", edit.findViewById<EditText>(R.id.inputAddressDetail).text.toString())
        edit.findViewById<EditText>(R.id.inputAddressDetail).setText("人民路9号")
        // every district the picker lists is one the server knows
        edit.findViewById<View>(R.id.selectAddress).performClick()
        // Picks province, city and district by name in the picker the tap opened.
        TestServer.pick("江苏省", "南京市", "玄武区")
        edit.findViewById<CompoundButton>(R.id.toolSwitch).isChecked = true
        edit.findViewById<View>(R.id.save).performClick()
        waitUntil { edit.isFinishing }
        // The row shows the new detail and the chosen district once the list reloads.
        waitUntil { texts(rv).any { "人民路9号" in it } }
        assertTrue(texts(rv).any { "玄武区" in it })
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnDelete).performClick()
        // After the only address is deleted the status view shows its empty state, 暂无数据.
        waitUntil { "删除成功" == toast() && "暂无数据" in texts(list.findViewById(R.id.multipleStatusView)) }
    }

    @Test
    fun myOrdersListTheOrderAndShowItsDetails() {
        TestServer.logIn()
        val orders = open(MineOrderActivity::class.java)
        // The title text is there as soon as the screen is set up, before any server reply.
        assertTrue("我的订单" in texts(root(orders)))
        val rv = orders.findViewById<RecyclerView>(R.id.rv)
        waitUntil { "高山绿茶礼盒" in texts(rv) }
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // The goods name is taken from the first row, so the details check does not depend on
        // which order comes first.
        val goods = row.findViewById<TextView>(R.id.itemMineOrderGoodsName).text.toString()
        row.performClick()
        // Tapping the row starts the details screen, which is built with that intent's extras.
        val details = open(MineOrderDetailsActivity::class.java, next(orders).extras)
        // The details screen shows that row's goods name and the consignee from the server.
        assertTrue(texts(root(details)).containsAll(listOf(goods, "收货人：测试用户")))
        assertFalse(details.isFinishing)
    }
}
