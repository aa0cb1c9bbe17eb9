/*
 * Drives the marketing screens reached from the home tab through Robolectric. Each test calls
 * TestServer.begin and logs in, then reaches a screen through fromHome or builds it directly, and
 * taps and asserts on texts, toasts, the clipboard, started intents and counts read back from the
 * server. A screen opened from another screen is rebuilt by opened, which pulls the caller's
 * recorded start intents until one names the wanted class. Most view taps go through click, which
 * clears the view's lastClickTime and then idles the main looper for 1100 ms so posted work runs
 * before the next check. dialog and pick always act on the latest dialog shown, so they must
 * follow the tap that opens it.
 */
package com.obtalix.easytuoke

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.utils.SPUtils
import com.gartetix.lib_base.utils.lastClickTime
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.obtalix.easytuoke.TestServer.clickText
import com.obtalix.easytuoke.TestServer.texts
import com.obtalix.easytuoke.TestServer.waitUntil
import com.obtalix.easytuoke.home.HomeFragment
import com.obtalix.easytuoke.home.WebViewActivity
import com.obtalix.easytuoke.home.business.BusinessTalkActivity
import com.obtalix.easytuoke.home.business.SearchBusinessActivity
import com.obtalix.easytuoke.home.cityTalk.CityTookenActivity
import com.obtalix.easytuoke.home.cityTalk.RankingActivity
import com.obtalix.easytuoke.home.groupHelper.AddGroupHelperTemplateActivity
import com.obtalix.easytuoke.home.groupHelper.GroupHelperActivity
import com.obtalix.easytuoke.home.groupHelper.GroupHelperSourceActivity
import com.obtalix.easytuoke.home.groupHelper.GroupHelperTemplateActivity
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
import java.time.Duration
import com.obtalix.easytuoke.TestServer.toast
import com.obtalix.easytuoke.TestServer.tab

/** The city ranking, joining it, business leads, industries, mass SMS and its templates. */
@RunWith(RobolectricTestRunner::class)
class ExpandJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Paired with TestServer.end in tearDown, so each test runs inside its own begin/end
        // cycle.
        TestServer.begin()
    }

    @After
    fun tearDown() = TestServer.end()

    @Test
    fun cityRankingShowsTheTopThreeAndTheListAndCopiesWechatIds() {
        val rank = fromHome("同城拓客", CityTookenActivity::class.java)
        // a header copy tapped while the top entries are still on their way copies nothing
        val early = Robolectric.buildActivity(CityTookenActivity::class.java).create()
        // performClick is called directly here, so the double-tap guard is not cleared, and this
        // extra screen is only created, never started or resumed.
        early.get().findViewById<View>(R.id.addFirstWxTv).performClick()
        early.destroy()
        // The third header name signals that the top-three data has been bound, so the first two
        // are read below without waiting.
        waitUntil { rank.findViewById<TextView>(R.id.thirdlyWxTv).text == "rank_wx3" }
        assertEquals(listOf("rank_wx1", "rank_wx2"), listOf(R.id.firstWxTv, R.id.secondWxTv).map { rank.findViewById<TextView>(it).text.toString() })
        val list = rank.findViewById<RecyclerView>(R.id.rv)
        // Both list rows and the text between them must be bound before any row is tapped.
        waitUntil { texts(list).containsAll(listOf("rank_wx4", "宝妈群互加", "rank_wx5")) }
        click(rank.findViewById(R.id.addSecondWxTv))
        // Copying the second header ID puts it on the clipboard and opens a dialog whose text
        // repeats the ID.
        assertEquals("rank_wx2", clipboard())
        assertTrue("rank_wx2复制成功，赶快去微信添加吧" in texts(dialog()))
        // Row 1 holds the rank_wx5 entry, so tapping it replaces rank_wx2 on the clipboard.
        click(list.findViewHolderForAdapterPosition(1)!!.itemView)
        assertEquals("rank_wx5", clipboard())
        // the rules link opens the route's article
        clickText(rank.window.decorView, "规则")
        // nextStartedActivity removes the intent from the shadow's queue, so it can be read only
        // once.
        val article = shadowOf(rank).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, article.component?.className)
        // The route reaches the article screen as a JSON string in the params extra.
        assertEquals("{\"type\":\"expand\"}", article.getStringExtra("params"))
    }

    @Test
    fun joiningTheRankingUploadsTheAvatarAndAddsTheEntry() {
        val rank = fromHome("同城拓客", CityTookenActivity::class.java)
        waitUntil { "rank_wx5" in texts(rank.findViewById(R.id.rv)) }
        click(rank.findViewById(R.id.rankingTv))
        val form = opened(rank, RankingActivity::class.java)
        // Submitting with no avatar is refused before any other field is checked.
        click(form.findViewById(R.id.submit))
        assertEquals("请选择头像", toast())
        // Permissions are granted only after that first submit, and the avatar tap below then
        // starts the picker activity.
        shadowOf(app).grantPermissions(*Common.permissions)
        click(form.findViewById(R.id.headPortrait))
        // peekNextStartedActivity leaves the intent queued, so this wait does not consume the
        // picker start.
        waitUntil { shadowOf(form).peekNextStartedActivity()?.component?.className == PictureSelectorActivity::class.java.name }
        // the picker's host returns the chosen photo
        val photo = File(app.cacheDir, "me.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
        // The result goes through the static PictureSelectionConfig.listener with one LocalMedia
        // pointing at the cache file.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = photo.path }))
        // The upload is done once upLoadFileKey holds a key containing uploads/fans_.
        waitUntil { form.upLoadFileKey.contains("uploads/fans_") }
        click(form.findViewById(R.id.submit))
        // With the avatar set, the name field is the next one checked.
        assertEquals("请输入姓名", toast())
        form.findViewById<EditText>(R.id.nickName).setText("阿测")
        form.findViewById<EditText>(R.id.contact).setText("13800138000")
        click(form.findViewById(R.id.selectSex))
        clickText(dialog(), "男")
        form.findViewById<EditText>(R.id.weChatID).setText("me_wx")
        form.findViewById<EditText>(R.id.signature).setText("同城互推")
        click(form.findViewById(R.id.selectProfession))
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        click(form.findViewById(R.id.selectCity))
        // Wheel 0 stays on its first entry and wheel 1 moves to its second, which the form shows
        // as 广东省深圳市.
        pick(0, 1)
        assertEquals("广东省深圳市", form.findViewById<TextView>(R.id.selectCityTv).text.toString())
        click(form.findViewById(R.id.submit))
        // The form finishes itself on success, and the toast is read after that.
        waitUntil { form.isFinishing }
        assertEquals("添加成功", toast())
        // the ranking reloads and lists the new entry last
        val list = rank.findViewById<RecyclerView>(R.id.rv)
        // Three rows after the add: the two listed before plus the new entry.
        waitUntil { list.adapter!!.itemCount == 3 }
        // Scrolling to position 2 makes the list bind its last row so texts can read it.
        list.scrollToPosition(2)
        waitUntil { "me_wx" in texts(list) }
        click(rank.findViewById(R.id.rankingTv))
        val again = opened(rank, RankingActivity::class.java)
        // The reopened form loads the saved entry, so this wait covers that request.
        waitUntil { again.findViewById<EditText>(R.id.nickName).text.toString() == "阿测" }
        assertEquals(listOf("男", "高级打工", "广东省深圳市"), listOf(R.id.selectSexTv, R.id.selectProfessionTv, R.id.selectCityTv)
            .map { again.findViewById<TextView>(it).text.toString() })
        // Clearing only the signature shows that every field is checked again on each submit.
        again.findViewById<EditText>(R.id.signature).setText("")
        click(again.findViewById(R.id.submit))
        assertEquals("请输入个性签名", toast())
    }

    @Test
    fun businessLeadsByIndustryAndAreaPageAndReachEachShop() {
        val talk = fromHome("精准拓客", BusinessTalkActivity::class.java)
        // The prerequisites are checked in order: the industry before a search, and the type
        // before choosing an industry.
        click(talk.findViewById(R.id.hytkSearch))
        assertEquals("请先选择行业", toast())
        click(talk.findViewById(R.id.business))
        assertEquals("请先选择类型", toast())
        click(talk.findViewById(R.id.stairBusiness))
        clickText(dialog(), "厂家")
        click(talk.findViewById(R.id.business))
        val industries = opened(talk, SearchBusinessActivity::class.java)
        waitUntil { "餐饮美食" in texts(industries.findViewById(R.id.rv)) }
        clickText(industries.findViewById(R.id.rv), "餐饮美食")
        // Tapping an industry in the search screen writes its name back into the caller's business
        // field.
        assertEquals("餐饮美食", talk.findViewById<TextView>(R.id.business).text.toString())
        click(talk.findViewById(R.id.selectArea))
        // Same wheel positions as in the ranking form, giving 广东省深圳市.
        pick(0, 1)
        click(talk.findViewById(R.id.hytkSearch))
        val list = talk.findViewById<RecyclerView>(R.id.rv)
        // The first page reports four results, and its first row shows the shop name and then its
        // number.
        waitUntil { "共检索到4条信息" in texts(talk.window.decorView) }
        assertEquals(listOf("南山好味餐厅", "13800000301"), texts(list).take(2))
        // the next page
        click(talk.findViewById(R.id.hytkSearch))
        // The second page reports one result, so row 0 below is 车公庙茶餐厅 with the number
        // 13800000308.
        waitUntil { "共检索到1条信息" in texts(talk.window.decorView) }
        assertTrue("车公庙茶餐厅" in texts(list))
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        click(row.findViewById(R.id.itemBusinessTalkWeixin))
        assertEquals("13800000308", clipboard())
        click(row.findViewById(R.id.itemBusinessTalkLocation))
        // With no map app present, the location button only shows the install toast.
        assertEquals("请先安装高德地图", toast())
        shadowOf(app).grantPermissions(*Common.permissionsCallPhone, *Common.permissionsContacts)
        click(row.findViewById(R.id.itemBusinessTalkCall))
        // Waiting with peek keeps the call intent queued, and the next line then takes it with
        // nextStartedActivity.
        waitUntil { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_CALL }
        assertEquals("tel:13800000308", shadowOf(app).nextStartedActivity.data.toString())
        // TestContacts is registered under ContactsContract.AUTHORITY, so the import writes into
        // its names and phones.
        val contacts = Robolectric.buildContentProvider(TestContacts::class.java).create(ContactsContract.AUTHORITY).get()
        click(talk.findViewById(R.id.oneKeyAdd))
        waitUntil { toast() == "导入成功" }
        // Only the one shop on the current page is imported, and its name is prefixed with 行业拓客+.
        assertEquals(listOf("行业拓客+车公庙茶餐厅"), contacts.names.values.toList())
        assertEquals(listOf("13800000308"), contacts.phones.values.toList())
        click(talk.findViewById(R.id.massTexting))
        val mass = opened(talk, GroupHelperActivity::class.java)
        // The mass-SMS screen opened from here starts with the same industry and area.
        assertEquals(listOf("餐饮美食", "广东省深圳市"), listOf(R.id.groupHelperSelBusiness, R.id.groupHelperSelCity).map { mass.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun pickingAnIndustryFiltersTheListLocally() {
        val mass = fromHome("群发助手", GroupHelperActivity::class.java)
        click(mass.findViewById(R.id.groupHelperSelBusiness))
        val industries = opened(mass, SearchBusinessActivity::class.java)
        val rv = industries.findViewById<RecyclerView>(R.id.rv)
        // All four industries load before any search, and the count label reads 共4条.
        waitUntil { texts(rv).size == 4 }
        assertEquals("共4条", industries.findViewById<TextView>(R.id.searchResultTv).text.toString())
        val search = industries.findViewById<EditText>(R.id.searchEdit)
        // The search action with an empty field is refused with a toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入搜索关键字", toast())
        // 美 matches two names, 餐饮美食 and 美容美发, in that order.
        search.setText("美")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        assertEquals(listOf("餐饮美食", "美容美发"), texts(rv))
        // Emptying the field restores all four rows without pressing search again.
        search.setText("")
        idle()
        assertEquals(4, texts(rv).size)
        search.setText("教育")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        // Tapping a row finishes the search screen and sets the caller's industry label.
        clickText(rv, "教育培训")
        assertTrue(industries.isFinishing)
        assertEquals("教育培训", mass.findViewById<TextView>(R.id.groupHelperSelBusiness).text.toString())
    }

    @Test
    fun massSmsByIndustryAndCitySendsWithATemplateAndTheServerDeductsTheCount() {
        val mass = fromHome("群发助手", GroupHelperActivity::class.java)
        // The explanation text is the sign that the screen's settings have loaded.
        waitUntil { mass.findViewById<TextView>(R.id.explainTitle).text == "短信模板需审核，请勿发送违规内容。" }
        val before = surplus(mass)
        // With no template chosen, sending is refused first.
        click(mass.findViewById(R.id.startMass))
        assertEquals("请选择短信模板", toast())
        click(mass.findViewById(R.id.groupHelperSelBusiness))
        val industries = opened(mass, SearchBusinessActivity::class.java)
        waitUntil { "餐饮美食" in texts(industries.findViewById(R.id.rv)) }
        clickText(industries.findViewById(R.id.rv), "餐饮美食")
        click(mass.findViewById(R.id.groupHelperSelCity))
        pick(0, 1)
        chooseTemplate(mass)
        click(mass.findViewById(R.id.groupHelperSelCount))
        clickText(dialog(), "5000")
        click(mass.findViewById(R.id.startMass))
        // 5000 exceeds the remaining count and is refused, while 1000 below is accepted.
        assertEquals("选择发生短信次数不能大于剩余短信条数", toast())
        click(mass.findViewById(R.id.groupHelperSelCount))
        clickText(dialog(), "1000")
        click(mass.findViewById(R.id.startMass))
        waitUntil { toast() == "发送成功" }
        // five shops of that industry in 深圳市 got the message
        val after = Robolectric.buildActivity(GroupHelperActivity::class.java).setup().get()
        waitUntil { surplus(after) == before - 5 }
    }

    @Test
    fun smsTemplatesAreAddedEditedDeletedAndChosen() {
        val mass = fromHome("群发助手", GroupHelperActivity::class.java)
        click(mass.findViewById(R.id.groupHelperTemplate))
        val templates = opened(mass, GroupHelperTemplateActivity::class.java)
        val rv = templates.findViewById<RecyclerView>(R.id.rv)
        // The seeded template must be listed before anything is added.
        waitUntil { "【测试】您好，本店新品上市，欢迎到店选购。" in texts(rv) }
        click(templates.findViewById(R.id.addTemplate))
        val add = opened(templates, AddGroupHelperTemplateActivity::class.java)
        // Confirming an empty template is refused.
        click(add.findViewById(R.id.addTemplateConfirm))
        assertEquals("请输入短信模板内容", toast())
        add.findViewById<EditText>(R.id.addTemplateEdit).setText("周末到店满100减20")
        click(add.findViewById(R.id.addTemplateConfirm))
        // A new template is listed first once the add screen has finished.
        waitUntil { add.isFinishing && texts(rv).firstOrNull() == "周末到店满100减20" }
        // The edit button on row 0 opens the same add screen, filled with that template.
        click(rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.itemGroupHelperTemplateCompile))
        val edit = opened(templates, AddGroupHelperTemplateActivity::class.java)
        val field = edit.findViewById<EditText>(R.id.addTemplateEdit)
        assertEquals("周末到店满100减20", field.text.toString())
        field.setText("周末到店满100减30")
        click(edit.findViewById(R.id.addTemplateConfirm))
        waitUntil { edit.isFinishing && texts(rv).firstOrNull() == "周末到店满100减30" }
        assertEquals("修改成功", toast())
        // Deleting row 0 removes the edited template from the list.
        click(rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.itemGroupHelperTemplateDel))
        waitUntil { toast() == "删除成功" }
        assertFalse("周末到店满100减30" in texts(rv))
        // Tapping a template chooses it for the mass screen, which shows the text and its length.
        clickText(rv, "【测试】您好，本店新品上市，欢迎到店选购。")
        assertEquals("【测试】您好，本店新品上市，欢迎到店选购。", mass.findViewById<TextView>(R.id.templateContentTv).text.toString())
        // The label counts characters: the chosen template has 21, brackets and punctuation
        // included.
        assertEquals("文字：21", mass.findViewById<TextView>(R.id.groupHelperTextNum).text.toString())
    }

    @Test
    fun smsToChosenNumbersSendsToThoseNumbers() {
        // This screen is built directly, so the test logs in without going through fromHome.
        TestServer.logIn()
        // The recipients are passed as a JSON array string in the Mass extra.
        val numbers = "[\"13800000401\",\"13800000402\"]"
        val intent = Intent(app, GroupHelperSourceActivity::class.java).putExtra("Mass", numbers)
        val mass = Robolectric.buildActivity(GroupHelperSourceActivity::class.java, intent).setup().get()
        waitUntil { mass.findViewById<TextView>(R.id.explainContent).text == "每条短信70字以内按1条计费" }
        val before = surplus(mass)
        chooseTemplate(mass)
        click(mass.findViewById(R.id.startMass))
        waitUntil { toast() == "发送成功" }
        val after = Robolectric.buildActivity(GroupHelperSourceActivity::class.java, intent).setup().get()
        // Two numbers in the extra, so the server deducts 2.
        waitUntil { surplus(after) == before - 2 }
    }

    /** Logs in, opens the start, loads the VIP state on the "我的" tab and taps the home entry. */
    private fun <T : Activity> fromHome(entry: String, screen: Class<T>): T {
        TestServer.logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A delegated property, so every read of openVIP goes through SPUtils and the wait below
        // re-reads it.
        val openVIP by SPUtils("openVIP", 0)
        tab(main, "我的")
        // The 营销 tab is opened only after openVIP becomes 1.
        waitUntil { openVIP == 1 }
        tab(main, "营销")
        // Exactly one HomeFragment must be attached, or single throws.
        val home = main.supportFragmentManager.fragments.single { it is HomeFragment }.requireView()
        waitUntil { entry in texts(home) }
        // tapUntilStarted returns the intent naming the wanted screen, and that screen is built
        // and set up from it.
        return Robolectric.buildActivity(screen, TestServer.tapUntilStarted(home, entry) { it.component?.className == screen.name }).setup().get()
    }

    /** Opens the template list from a mass-SMS screen and taps its first template. */
    private fun chooseTemplate(mass: Activity) {
        click(mass.findViewById(R.id.groupHelperTemplate))
        val templates = opened(mass, GroupHelperTemplateActivity::class.java)
        val rv = templates.findViewById<RecyclerView>(R.id.rv)
        waitUntil { rv.findViewHolderForAdapterPosition(0) != null }
        click(rv.findViewHolderForAdapterPosition(0)!!.itemView)
        // Tapping a row returns to the mass screen with that template's text filled in.
        assertTrue(mass.findViewById<TextView>(R.id.templateContentTv).text.isNotEmpty())
    }

    /** Builds the screen of the latest start of screen (the host records every start, the login's too). */
    private fun <T : Activity> opened(from: Activity, screen: Class<T>): T {
        // Each step consumes one recorded start, and non-matching starts are dropped. first throws
        // if the queue runs out with no match.
        val intent = generateSequence { shadowOf(from).nextStartedActivity }.first { it.component?.className == screen.name }
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** Clicks as a user who waits out the screens' one-second guard against double taps. */
    private fun click(view: View) {
        // Clearing lastClickTime lets the one-second guard accept this tap whatever came before.
        view.lastClickTime = 0L
        view.performClick()
        // Idling after the tap runs the work the tap posted.
        idle()
    }

    /**
     * 1100 ms is just past the one-second guard; the main looper's clock advances and tasks due in
     * that window run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))

    /** Turns the wheels of the open picker to the given positions and confirms. */
    private fun pick(vararg positions: Int) {
        val pickers = mutableListOf<NumberPicker>()
        // The walk is depth-first, so pickers are listed in view-tree order and positions[i] goes
        // to the i-th wheel.
        fun collect(v: View) {
            if (v is NumberPicker) pickers += v else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(dialog())
        // More positions than wheels throws an index error.
        positions.forEachIndexed { i, p -> pickers[i].value = p }
        clickText(dialog(), "确定")
    }

    /**
     * Always the latest dialog shown; the !! fails if it has no window.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Text of the first clip item; the !! fails when nothing has been copied.
     */
    private fun clipboard(): String =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    private fun surplus(screen: Activity): Long {
        val residue = screen.findViewById<TextView>(R.id.groupHelperResidueNumber)
        waitUntil { residue.text.startsWith("剩余短信条数：") }
        // For example, 剩余短信条数：1200 gives 1200, and any non-digit after the prefix makes toLong
        // throw.
        return residue.text.removePrefix("剩余短信条数：").toString().toLong()
    }
}
