/*
 * Robolectric tests for the shop owner's jobs and the other tools of the 我的 tab: opening a shop,
 * goods, shop orders, the business card, invites, cooperation, the wallet and VIP purchase.
 * Screens started by the app are followed with opened(), which polls the application's
 * started-activity queue for an intent of the wanted class and builds that screen with it. The
 * photo picker is answered by pick(), which waits for the picker to start and hands temporary
 * files to the picker's static listener. Repeated taps on one button are spaced by sleeps longer
 * than a second so the click guard lets them through. Server state is checked directly through
 * RetrofitManager.service or TestServer.state("db").
 */
package com.obtalix.easytuoke

import android.app.Activity
import android.widget.CheckBox
import android.content.Context
import android.content.ClipboardManager
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.utils.lastClickTime
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.obtalix.easytuoke.TestServer.clickText
import com.obtalix.easytuoke.TestServer.texts
import com.obtalix.easytuoke.TestServer.waitUntil
import com.obtalix.easytuoke.mine.MineFragment
import com.obtalix.easytuoke.mine.MineJoinActivity
import com.obtalix.easytuoke.mine.MineSubmitJoinSuccessActivity
import com.obtalix.easytuoke.mine.MineWalletActivity
import com.obtalix.easytuoke.mine.invite.InvitedPopupAdapter
import com.obtalix.easytuoke.mine.invite.InvitedRecordActivity
import com.obtalix.easytuoke.mine.invite.MineRecommendActivity
import com.obtalix.easytuoke.mine.mcard.MineCompileMcardActivity
import com.obtalix.easytuoke.mine.mcard.MineShareMCardActivity
import com.obtalix.easytuoke.mine.openStore.MineApplyOpenShopActivity
import com.obtalix.easytuoke.mine.openStore.MineOpenShopActivity
import com.obtalix.easytuoke.mine.openStore.MineOpenShopAuditActivity
import com.obtalix.easytuoke.mine.openStore.MineOpenShopCertificationActivity
import com.obtalix.easytuoke.mine.store.MineStoreActivity
import com.obtalix.easytuoke.mine.store.MineStoreAddGoodActivity
import com.obtalix.easytuoke.mine.store.MineStoreOrderActivity
import com.obtalix.easytuoke.mine.store.MineStoreOrderDetailsActivity
import com.obtalix.easytuoke.mine.vip.CompanyVipFragment
import com.obtalix.easytuoke.mine.vip.MineOpenVipActivity
import com.obtalix.easytuoke.mine.vip.PersonalVipFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import com.obtalix.easytuoke.TestServer.toast
import com.obtalix.easytuoke.TestServer.tab

/** The shop owner's and the mine tab's own jobs: shop, goods, orders, card, invites, team, cooperation, wallet, VIP. */
@RunWith(RobolectricTestRunner::class)
class ShopJobsTest {
    /**
     * The application shadow is used both to grant permissions and to read every activity start
     * across all screens, whichever screen started it.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        TestServer.begin()
        // Both permission arrays are granted before each test, so picker and album steps do not
        // stop at a permission request.
        app.grantPermissions(*Common.permissions, *Common.permissions_1)
    }

    @After
    fun tearDown() = TestServer.end()

    /** Opens the screen the last click started, once the app has started one of that class. */
    private inline fun <reified T : Activity> opened(): T {
        var intent: Intent? = null
        waitUntil { intent = app.nextStartedActivity; intent?.component?.className == T::class.java.name }
        // Building with the started intent hands the new screen the extras its caller put on it.
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    private fun root(activity: Activity) = activity.window.decorView

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /** The mine tab of the app's start, once its tools are shown. */
    private fun mineTab(mobile: String): View {
        TestServer.logIn(mobile)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tab(main, "我的")
        val mine = main.supportFragmentManager.fragments.single { it is MineFragment }.requireView()
        // 我的店铺 only appears once the tab's tools are loaded, so callers can click any tool after
        // this returns.
        waitUntil { "我的店铺" in texts(mine) }
        return mine
    }

    /** Picks images in the photo picker the screen started (the host has no gallery: files are made here). */
    private fun pick(count: Int = 1) {
        waitUntil { app.nextStartedActivity?.component?.className == PictureSelectorActivity::class.java.name }
        val media = (1..count).map { n -> LocalMedia().apply { path = File.createTempFile("pick$n", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path } }
        // The listener receives the files as the picker's result, as if the user had chosen them
        // in the gallery.
        PictureSelectionConfig.listener.onResult(media.toMutableList())
        Thread.sleep(850) // the picker ignores another start within 800 ms
    }

    @Test
    fun openingAShopGoesThroughTheFormsToTheAudit() {
        val mine = mineTab("13700137000")
        // The first item of the banner is what starts the open-shop flow.
        mine.findViewById<BGABanner>(R.id.mineOpenAdmin).getItemView<View>(0).performClick()
        clickText(root(opened<MineOpenShopActivity>()), "申请开店")
        val apply = opened<MineApplyOpenShopActivity>()
        clickText(root(apply), "下一步")
        // Going on without a shop name is refused before anything is sent.
        assertEquals("请输入店铺全称", toast())
        type(apply, R.id.shopName, "小王的茶叶店")
        type(apply, R.id.shopDetailedAddress, "深圳市福田区1号")
        // the categories come from the server: the picker opens once they are there
        waitUntil { runCatching { clickText(root(apply), "主营类目") }.isSuccess && ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 1, 1) }
        assertTrue("数码电器" in texts(root(apply)))
        apply.findViewById<View>(R.id.storePhotoIv).performClick()
        pick()
        // The logo key stays empty until its upload returns, and the next picture is only picked
        // after that.
        waitUntil { apply.upLoadLogoFileKey.isNotEmpty() }
        apply.findViewById<View>(R.id.storeBusinessLicenseIv).performClick()
        pick()
        // Both upload keys must be set before 下一步 leads on to the certification screen.
        waitUntil { apply.upLoadLicenseFileKey.isNotEmpty() }
        clickText(root(apply), "下一步")
        val cert = opened<MineOpenShopCertificationActivity>()
        cert.findViewById<View>(R.id.sfzF).performClick()
        pick()
        cert.findViewById<View>(R.id.sfzZ).performClick()
        pick()
        type(cert, R.id.realName, "王小明")
        type(cert, R.id.realPhone, "12345")
        // 提交 is tapped again on each poll until the phone-format toast appears.
        waitUntil { clickText(root(cert), "提交"); toast() == "手机号格式不正确" }
        type(cert, R.id.realPhone, "13700137000")
        // The pause lets the click guard pass before the next submit.
        Thread.sleep(1100)
        clickText(root(cert), "提交")
        waitUntil { cert.isFinishing }
        // A successful submit closes the certification screen and the apply screen it came from.
        assertTrue(apply.isFinishing)
        val auditing = opened<MineOpenShopAuditActivity>()
        waitUntil { "正在审核中" in texts(root(auditing)) }
        // the stand-in server passes a shop whose pictures were uploaded once its audit time is up
        Thread.sleep(3000)
        // A new audit screen, built without an intent, asks the server for the shop's state again.
        val audit = Robolectric.buildActivity(MineOpenShopAuditActivity::class.java).setup().get()
        waitUntil { "审核已通过" in texts(root(audit)) && "小王的茶叶店" in texts(root(audit)) }
    }

    @Test
    fun theShopOwnerAddsEditsAndDeletesGoods() {
        val mine = mineTab("13900139000")
        clickText(mine, "商品管理")
        val store = opened<MineStoreActivity>()
        val rv = store.findViewById<RecyclerView>(R.id.rv)
        // Waits until the list shows this owner's goods, which include 充电宝 and not 高山绿茶礼盒.
        waitUntil { "高山绿茶礼盒" !in texts(rv) && "充电宝" in texts(rv) }
        clickText(root(store), "添加商品")
        val add = opened<MineStoreAddGoodActivity>()
        type(add, R.id.addProductName, "铁观音")
        // typed a key at a time: the money filter keeps two decimals
        "58.456".forEach { add.findViewById<EditText>(R.id.addProductPrice).append(it.toString()) }
        // The typed 58.456 keeps only 58.45: the third decimal is dropped, not rounded up to
        // 58.46.
        assertEquals("58.45", add.findViewById<EditText>(R.id.addProductPrice).text.toString())
        clickText(root(add), "上架")
        // The market price is checked after the name and price, and an empty one blocks the save.
        assertEquals("请输入商品市场价格", toast())
        type(add, R.id.addProductOriginal, "88")
        type(add, R.id.enterPersonalEdit, "安溪特级")
        // In each grid the tap goes to the add button at position 0 while the grid is empty, and
        // two pictures are picked into it.
        for (grid in listOf(R.id.rv, R.id.detailImageRv)) {
            tapInGrid(add, grid, 0, R.id.addGoodIv)
            pick(2)
        }
        Thread.sleep(1100)
        clickText(root(add), "上架")
        waitUntil { add.isFinishing }
        assertEquals("商品添加成功", toast())
        // The new goods is the list's first row: name, price with ￥, then the operation label.
        waitUntil { texts(rv).take(3) == listOf("铁观音", "￥58.45", "操作") }
        // edit the new goods through its operation popup
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.operation).performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "编辑")
        val edit = opened<MineStoreAddGoodActivity>()
        assertEquals("铁观音", edit.findViewById<EditText>(R.id.addProductName).text.toString())
        // a saved picture is deleted from each grid, and the save is sent again after the server refused it
        for (grid in listOf(R.id.rv, R.id.detailImageRv)) tapInGrid(edit, grid, 0, R.id.imageClose)
        saveRefusedThenAgain(edit)
        // The row shows the price as ￥48 once the save at 48 goes through.
        waitUntil { texts(rv).take(2) == listOf("铁观音", "￥48") }
        // Each grid had two pictures and lost one, which leaves 1 and 1 on the server.
        assertEquals(listOf(1, 1), savedImageCounts())
        // the next edit picks two photos into each grid and deletes the first: the kept picture stays, the other is uploaded once
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.operation).performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "编辑")
        val again = opened<MineStoreAddGoodActivity>()
        for (grid in listOf(R.id.rv, R.id.detailImageRv)) {
            // With one picture left in each grid, the add button now sits at position 1.
            tapInGrid(again, grid, 1, R.id.addGoodIv)
            pick(2)
            tapInGrid(again, grid, 0, R.id.imageClose)
        }
        saveRefusedThenAgain(again)
        // Each grid held 1 picture, gained 2 and lost 1, so the server holds 2 of each.
        assertEquals(listOf(2, 2), savedImageCounts())
        // The pause lets the click guard pass before the operation tap.
        Thread.sleep(1100)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.operation).performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "删除")
        // The deleted goods leaves the list once the delete toast has shown.
        waitUntil { toast() == "删除成功" && "铁观音" !in texts(rv) }
    }

    /**
     * Finds a row of a grid on the screen and taps a view inside it.
     */
    private fun tapInGrid(screen: Activity, grid: Int, position: Int, button: Int) {
        val list = screen.findViewById<RecyclerView>(grid)
        // Rows only exist after layout, so the helper waits until the row at that position has a
        // view holder.
        TestServer.laidOut { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(button).performClick()
    }

    /** Saves at a price the server refuses ("48."), then at 48 once the one-second guard has passed. */
    private fun saveRefusedThenAgain(edit: MineStoreAddGoodActivity) {
        type(edit, R.id.addProductPrice, "48.")
        Thread.sleep(1100)
        clickText(root(edit), "上架")
        // The refusal of "48." comes from the server, so its toast is polled for.
        waitUntil { toast() == "请输入正确的价格" }
        type(edit, R.id.addProductPrice, "48")
        Thread.sleep(1100)
        clickText(root(edit), "上架")
        // The screen closes once the second save at 48 is accepted.
        waitUntil { edit.isFinishing }
    }

    /** How many goods and detail pictures the newest of the owner's goods holds on the server. */
    private fun savedImageCounts() = RetrofitManager.service.getMyGoodsList(1).blockingFirst().retval.data[0].let { listOf(it.goods_images.size, it.desc_images.size) }

    @Test
    fun theShopOwnerShipsAnOrderAndConfirmsIt() {
        TestServer.logIn("13900139000")
        val store = Robolectric.buildActivity(MineStoreActivity::class.java).setup().get()
        waitUntil { "订单" in texts(root(store)) }
        clickText(root(store), "订单")
        val orders = opened<MineStoreOrderActivity>()
        // One list per order tab, in fragment order. The flow below moves an order from list 0 to
        // 1 to 2.
        val pages = orders.supportFragmentManager.fragments.mapNotNull { it.view?.findViewById<RecyclerView>(R.id.rv) }
        waitUntil { "确认发货" in texts(pages[0]) }
        // The order number marks the same order in every tab.
        val sn = texts(pages[0]).first { it.startsWith("订单编号：") }
        // the details of the order, then its ship button, which the placed tab carries out
        pages[0].findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val details = opened<MineStoreOrderDetailsActivity>()
        assertTrue(texts(root(details)).containsAll(listOf("订单正在等待发货！", "确认发货")))
        clickText(root(details), "确认发货")
        // Shipping from the details screen moves the order from the first tab to the second.
        waitUntil { sn in texts(pages[1]) && sn !in texts(pages[0]) }
        clickText(pages[1], "确认完成")
        // Confirming in the second tab moves it on to the third, which shows 已完成.
        waitUntil { sn in texts(pages[2]) && sn !in texts(pages[1]) }
        assertTrue("已完成" in texts(pages[2]))
    }

    @Test
    fun theCardIsSharedAndEditedAndAnEmptyNameIsRefused() {
        val mine = mineTab("13800138000")
        clickText(mine, "我的名片")
        val card = opened<MineShareMCardActivity>()
        waitUntil { "深圳市云帆科技有限公司" in texts(root(card)) }
        clickText(root(card), "分享名片")
        // The dialog's texts are joined into one string, so 微信 is found even when it is part of a
        // longer label.
        assertTrue("微信" in texts(ShadowDialog.getLatestDialog().window!!.decorView).joinToString())
        // The share dialog is closed first, so it does not cover the edit button.
        ShadowDialog.getLatestDialog().dismiss()
        clickText(root(card), "编辑名片")
        val edit = opened<MineCompileMcardActivity>()
        // The edit form is filled from the server, so the name is polled until it arrives.
        waitUntil { edit.findViewById<EditText>(R.id.nickName).text.toString() == "测试用户" }
        type(edit, R.id.nickName, "")
        clickText(root(edit), "保存")
        // A card with an empty name is refused with this toast.
        assertEquals("请输入姓名", toast())
        type(edit, R.id.nickName, "测试用户")
        type(edit, R.id.job, "销售总监")
        Thread.sleep(1100)
        clickText(root(edit), "保存")
        waitUntil { edit.isFinishing }
        assertEquals("保存成功", toast())
        // The card is read back straight from the server, outside the screen.
        val saved = RetrofitManager.service.getVisiting().blockingFirst().retval
        assertEquals("销售总监", saved.job)
        // the card's pictures stay when none was uploaded again
        assertTrue(saved.logo.isNotEmpty() && saved.qrcode.isNotEmpty())
        // a card without a QR code asks for one before it is saved
        TestServer.logIn("13700137000")
        // A second account's card is opened, and its name shows once it has loaded.
        val other = Robolectric.buildActivity(MineCompileMcardActivity::class.java).setup().get()
        waitUntil { other.findViewById<EditText>(R.id.nickName).text.toString() == "会员小王" }
        clickText(root(other), "保存")
        // This card has no QR code, so the save is refused even with a name.
        assertEquals("请上传微信二维码", toast())
    }

    @Test
    fun invitesCopyTheCodeShowThePosterAndListTheTeam() {
        val mine = mineTab("13800138000")
        clickText(mine, "推荐有礼")
        val invite = opened<MineRecommendActivity>()
        // The invite code comes from the server, so its label is polled for.
        waitUntil { "我的邀请码 A1B2C3" in texts(root(invite)) }
        clickText(root(invite), "复制邀请码")
        val clipboard = invite.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy tap puts only the code, without its label, on the clipboard.
        assertEquals("A1B2C3", clipboard.primaryClip!!.getItemAt(0).text)
        clickText(root(invite), "分享好友")
        // Looks for the poster list both in every shown dialog and on the screen itself, and finds
        // it by its adapter type. It is a lambda so each call looks again.
        val poster = { (ShadowDialog.getShownDialogs().map { it.window!!.decorView } + root(invite)).mapNotNull { it.findViewById<RecyclerView>(R.id.rv) }.firstOrNull { it.adapter is InvitedPopupAdapter } }
        waitUntil { poster()?.findViewHolderForAdapterPosition(0) != null }
        // a long press saves the poster to the album
        val album = Robolectric.buildContentProvider(TestMedia::class.java).create(MediaStore.AUTHORITY).get()
        poster()!!.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        assertEquals("保存成功", toast())
        // One file reaches the album, and it is not empty.
        assertTrue(album.files.values.single().length() > 0)
        clickText(root(invite), "邀请记录")
        val team = opened<InvitedRecordActivity>()
        // Both invited members are shown once the record list loads, together with the kind of
        // each invite.
        waitUntil { "会员小王" in texts(root(team)) && "小店老板" in texts(root(team)) }
        assertTrue(texts(root(team)).containsAll(listOf("邀请注册", "开通会员")))
    }

    @Test
    fun cooperationNeedsEveryFieldAndTheWalletOpens() {
        val mine = mineTab("13800138000")
        clickText(mine, "加盟合作")
        val join = opened<MineJoinActivity>()
        waitUntil { "加盟须知" in texts(root(join)) }
        clickText(root(join), "提交")
        // The phone is checked first when every field is empty.
        assertEquals("请输入联系电话", toast())
        type(join, R.id.mineJoinPhone, "13800138000")
        type(join, R.id.mineJoinName, "张三")
        type(join, R.id.mineJoinWXId, "zhangsan_wx")
        // The pause lets the click guard pass before the second submit.
        Thread.sleep(1100)
        clickText(root(join), "提交")
        waitUntil { join.isFinishing }
        // A successful submit starts the success screen.
        opened<MineSubmitJoinSuccessActivity>()
        // The 我的 tab is still attached, so its wallet tool can be clicked after the other screens.
        clickText(mine, "我的钱包")
        opened<MineWalletActivity>()
    }

    @Test
    fun buyingVipMakesAnOrderThatNeitherPaymentPays() {
        TestServer.logIn("13900139000")
        val vip = Robolectric.buildActivity(MineOpenVipActivity::class.java).setup().get()
        waitUntil { texts(root(vip)).containsAll(listOf("个人一年会员", "398.00", "企业一年会员")) }
        val fragment = vip.supportFragmentManager.fragments.first { it is PersonalVipFragment } as PersonalVipFragment
        val personal = fragment.requireView()
        // vipDataBean is set once the packages arrive, and the button is only tapped then.
        waitUntil { fragment.vipDataBean != null }
        // each row shows one package's name, price and description: the package its tap orders
        assertEquals(listOf(listOf("个人一年会员", "398.00", "全部功能一年"), listOf("个人两年会员", "698.00", "全部功能两年"),
            listOf("个人三年会员", "898.00", "全部功能三年")), packages(personal))
        // WeChat pay by default: the order is made, but the host has no WeChat app
        ShadowToast.reset()
        // ShadowToast was reset just before, so the wait below only passes on a toast from this
        // tap.
        personal.findViewById<View>(R.id.vipOpenBtn).performClick()
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals("微信未安装", toast())
        // Ticking the Alipay box switches the payment used by the next tap.
        personal.findViewById<CheckBox>(R.id.vipZFBPayCheckBox).isChecked = true
        // The longer pause makes sure the second tap on the open button is not dropped by the
        // click guard.
        Thread.sleep(1600)
        personal.findViewById<View>(R.id.vipOpenBtn).performClick()
        // Polls until a toast other than the WeChat one shows, which is the result of the Alipay
        // attempt.
        waitUntil { toast() != "微信未安装" }
        assertEquals("支付失败，请重新支付", toast())
        // Neither payment went through, so the screen still reports no VIP.
        assertEquals("您还未开通VIP会员", vip.findViewById<android.widget.TextView>(R.id.isOpenVip).text.toString())
        // enterprise: 10 of 企业两年会员 reach the 80% tier, on the screen and in the server's order alike
        val company = vip.supportFragmentManager.fragments.first { it is CompanyVipFragment } as CompanyVipFragment
        waitUntil { company.vipDataBean != null }
        val page = company.requireView()
        // The enterprise count starts at 5.
        assertEquals("5", page.findViewById<android.widget.TextView>(R.id.submitOrderNum).text.toString())
        assertEquals(listOf("企业一年会员", "1998.00", "5个账号一年"), packages(page)[0])
        page.findViewById<View>(R.id.twoYearsLine).performClick()
        // Zeroing lastClickTime before each tap lets all five taps through the click guard with no
        // sleep, so the count goes from 5 to 10.
        repeat(5) { page.findViewById<View>(R.id.submitOrderNumAdd).apply { lastClickTime = 0 }.performClick() }
        // 28784.0 is 80% of 35980, which is ten packages at 3598.00 each.
        assertEquals("28784.0", page.findViewById<android.widget.TextView>(R.id.vipActuallyTv).text.toString())
        // The server's vip_orders array is read once and its size polled, so made counts only the
        // orders from before the tap.
        val orders = TestServer.state<JsonObject>("db").getAsJsonArray("vip_orders")
        val made = orders.size()
        page.findViewById<View>(R.id.vipOpenBtn).performClick()
        waitUntil { orders.size() > made }
        // The order the server stored carries the same total as the screen, written with two
        // decimals.
        assertEquals("28784.00", orders.last().asJsonObject.get("amount").asString)
    }

    /** Each package row's name, price and description, in the rows' order. */
    private fun packages(page: View) = listOf(R.id.threeYearsLine, R.id.twoYearsLine, R.id.oneYearsLine)
        .map { texts(page.findViewById(it)).filter { text -> text != "推荐" && text != "￥" } }
}
