/*
 * Robolectric tests of the 企探探 screens against the test server. They cover the home entry and
 * landing, and the company search with keyword, order, area, industry and 更多 filters and paging.
 * They also cover export to an .xls and saving, the daily export cap, and the details screen's
 * call, copy and popups. Each test starts the server and logs in, then drives screens with
 * click(), which first advances the main looper past the screens' 1000 ms repeat guard. Started
 * activities are read from the application's queue by started() and built by next(), so the extras
 * the app put on the intent reach the new screen.
 */
package com.obtalix.easytuoke

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.PathUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.utils.SPUtils
import com.gartetix.lib_base.utils.lastClickTime
import com.obtalix.easytuoke.TestServer.clickText
import com.obtalix.easytuoke.TestServer.pick
import com.obtalix.easytuoke.TestServer.texts
import com.obtalix.easytuoke.TestServer.toast
import com.obtalix.easytuoke.TestServer.waitUntil
import com.obtalix.easytuoke.home.HomeFragment
import com.obtalix.easytuoke.home.cloudCheck.CloudCheckActivity
import com.obtalix.easytuoke.home.cloudCheck.CloudCheckDetailsActivity
import com.obtalix.easytuoke.home.cloudCheck.newSearch.NewCloudCheckSearchActivity
import com.obtalix.easytuoke.source.SourceFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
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
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import jxl.Workbook
import java.time.Duration
import com.obtalix.easytuoke.TestServer.tab

/** The 企探探 landing, the company search with its filters, export and save, and the company details. */
@RunWith(RobolectricTestRunner::class)
class CloudCheckJobsTest {
    /**
     * Read through a getter, so each use asks Robolectric for the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.begin()
        TestServer.logIn()
    }

    @After
    fun tearDown() = TestServer.end()

    /** The next started activity that matches, skipping the others. */
    private fun started(timeoutMs: Long = 30000, match: (Intent) -> Boolean): Intent {
        var intent: Intent? = null
        // Each evaluation pops one intent off the queue, so intents that fail match are consumed
        // and lost; an empty queue gives null, which is not true and keeps the wait going.
        waitUntil(timeoutMs) { intent = shadowOf(app).nextStartedActivity; intent?.let(match) == true }
        return intent!!
    }

    /**
     * Builds and starts the activity from the matched intent itself, so its extras and component
     * are the app's own.
     */
    private fun <T : Activity> next(cls: Class<T>): T =
        Robolectric.buildActivity(cls, started { it.component?.className == cls.name }).setup().get()

    /**
     * Company names of the adapter's rows, in list order; the assertions compare these with the
     * server's data.
     */
    private fun rows(search: NewCloudCheckSearchActivity) = search.cloudCheckSearchAdapter.data.map { it.company_name }

    /**
     * Delegated to the preference key openVIP with default 0, so reading it reflects what the app
     * stored.
     */
    private var openVIP by SPUtils("openVIP", 0)

    /** Clicks as a user does after a pause: repeats within 1000 ms are ignored by the screens. */
    private fun click(root: Any, id: Int) {
        // Runs the main looper's clock forward 1100 ms, past the 1000 ms window, along with the
        // tasks due in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // root may be an Activity or a View, such as a popup's content view.
        val view = if (root is Activity) root.findViewById<View>(id) else (root as View).findViewById(id)
        // With the stamp at 0, the view's guard sees the last click as long past.
        view.lastClickTime = 0
        view.performClick()
    }

    /**
     * Starts a fresh search screen, enters keyword, presses 查询 and returns once the first answer
     * has filled the list; an empty keyword would not fill it, since it only raises a toast.
     */
    private fun search(keyword: String): NewCloudCheckSearchActivity {
        val search = Robolectric.buildActivity(NewCloudCheckSearchActivity::class.java).setup().get()
        search.findViewById<EditText>(R.id.searchEdit).setText(keyword)
        click(search, R.id.queryTv)
        waitUntil { rows(search).isNotEmpty() }
        return search
    }

    @Test
    fun theLandingShowsTheServersKeywordsAndTipsAndOpensTheSearch() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.single { it is HomeFragment }
        waitUntil { "企探探" in texts(home.requireView()) }
        clickText(home.requireView(), "企探探")
        val landing = next(CloudCheckActivity::class.java)
        // The 使用说明 label marks the landing's answer as applied; the hot keywords follow, each with
        // a trailing space, and two tips fill the list.
        waitUntil { landing.findViewById<TextView>(R.id.subtoolTv).text == "使用说明" }
        assertEquals("科技 贸易 餐饮 ", landing.findViewById<TextView>(R.id.topSearchTv).text.toString())
        assertEquals(2, landing.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
        click(landing, R.id.searchTv)
        next(NewCloudCheckSearchActivity::class.java)
    }

    @Test
    fun theSearchSendsKeywordFieldOrderAreaIndustryAndMoreAndPages() {
        val search = Robolectric.buildActivity(NewCloudCheckSearchActivity::class.java).setup().get()
        // An empty keyword gives the 请输入搜索关键字 toast instead of a request.
        click(search, R.id.queryTv)
        waitUntil { toast() == "请输入搜索关键字" }
        search.findViewById<EditText>(R.id.searchEdit).setText("有限公司")
        click(search, R.id.queryTv)
        // The first page holds 4 rows while the count label shows the total, 6.
        waitUntil { rows(search).size == 4 }
        assertEquals("(6)", search.findViewById<TextView>(R.id.derivedFormCount).text.toString())
        val name = (search.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.enterpriseTvName).text as Spanned)
        // Exactly one colour span must exist, and it must cover the keyword within the company
        // name.
        val span = name.getSpans(0, name.length, ForegroundColorSpan::class.java).single()
        assertEquals("有限公司", name.substring(name.getSpanStart(span), name.getSpanEnd(span)))
        // the second page is appended
        search.findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoLoadMore(0, 1, 1f, false)
        waitUntil { rows(search).size == 6 }
        // order: 成立时间降序
        click(search, R.id.selectOrderTV)
        // The order choices live in the latest popup window, not in the activity's views.
        clickText(shadowOf(app).latestPopupWindow.contentView, "成立时间降序")
        waitUntil { rows(search).first() == "北京海淀星辰软件有限公司" }
        // area: 广东省 / 深圳市
        click(search, R.id.selectLocationTV)
        // 不限 at the third level keeps the whole city, and the tab then shows the city name.
        pick(R.id.listview1 to "广东省", R.id.listview2 to "深圳市", R.id.listview3 to "不限")
        waitUntil { rows(search) == listOf("深圳市云帆科技有限公司", "深圳市海岸电子有限公司") }
        assertEquals("深圳市", search.findViewById<TextView>(R.id.selectLocationTV).text.toString())
        // industry: 制造业 (all of it)
        click(search, R.id.selectIndustryTV)
        pick(R.id.listview1 to "制造业", R.id.listview2 to "不限")
        waitUntil { rows(search) == listOf("深圳市海岸电子有限公司") }
        // more: 有手机号 leaves none of these, also when picked again after 重置
        click(search, R.id.selectMoreTV)
        val more = shadowOf(app).latestPopupWindow.contentView
        clickText(more, "有手机号")
        click(more, R.id.reset_btn)
        clickText(more, "有手机号")
        click(more, R.id.confirm_btn)
        waitUntil { search.findViewById<TextView>(R.id.derivedFormCount).text.toString() == "(0)" }
        // With no rows, the export entry is hidden.
        assertEquals(View.GONE, search.findViewById<View>(R.id.derivedForm).visibility)
        // the 法定代表人 field
        click(search, R.id.selectMoreTV)
        // Clears the 更多 choices, so only area and industry remain to undo.
        click(shadowOf(app).latestPopupWindow.contentView, R.id.reset_btn)
        // each step waits for its answer, so no earlier answer lands after the last one
        click(search, R.id.selectLocationTV)
        pick(R.id.listview1 to "不限")
        waitUntil { search.findViewById<TextView>(R.id.derivedFormCount).text.toString() == "(1)" }
        click(search, R.id.selectIndustryTV)
        pick(R.id.listview1 to "不限")
        waitUntil { search.findViewById<TextView>(R.id.derivedFormCount).text.toString() == "(6)" }
        search.findViewById<EditText>(R.id.searchEdit).setText("李娜")
        // The count changes to (0) as soon as the field is switched, and back to (1) after 查询,
        // leaving the one company whose legal representative matches.
        click(search, R.id.juridical)
        waitUntil { search.findViewById<TextView>(R.id.derivedFormCount).text.toString() == "(0)" }
        click(search, R.id.queryTv)
        waitUntil { search.findViewById<TextView>(R.id.derivedFormCount).text.toString() == "(1)" }
        assertEquals(listOf("深圳市海岸电子有限公司"), rows(search))
    }

    @Test
    fun exportWritesAnXlsAndSharesItAndSaveListsTheRowsInSourceManagement() {
        // Write and read storage permissions and a mounted external state let the export create
        // its file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // the daily cap counts today's exports only: yesterday's full count is not carried over
        Common.time = System.currentTimeMillis() - TimeConstants.DAY
        Common.count = Common.maxCount
        // as a non-member, whose home tab stores the VIP state: numbers are exported masked, a "-" (none) as it is
        TestServer.logIn("13900139000")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The home tab's member answer is stored in the app_config preferences; waiting for the
        // key keeps the export from running before the VIP state is known.
        waitUntil { app.getSharedPreferences("app_config", Context.MODE_PRIVATE).contains("openVIP") }
        val search = search("有限公司")
        assertEquals(4, rows(search).size)
        // exportDataTv saves the search, confirmed by the 保存成功 toast; derivedForm then writes the
        // file and shares it.
        click(search, R.id.exportDataTv)
        waitUntil { toast() == "保存成功" }
        click(search, R.id.derivedForm)
        // the file is written off the main thread: allow for a slow disk
        val chooser = started(30000) { it.action == Intent.ACTION_CHOOSER }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith(".xls"))
        // the sheet holds the title row and the four rows, newest export in Downloads
        val xls = File(PathUtils.getExternalDownloadsPath()).listFiles()!!.filter { it.name.endsWith(".xls") }.maxByOrNull { it.lastModified() }!!
        val sheet = Workbook.getWorkbook(xls).getSheet(0)
        assertEquals(listOf("公司名称", "深圳市云帆科技有限公司"), listOf(sheet.getCell(0, 0).contents, sheet.getCell(0, 1).contents))
        // Five rows: the title row plus the four companies.
        assertEquals(5, sheet.rows)
        // The phone column is found by its header text, so column order does not matter.
        val phone = sheet.getRow(0).indexOfFirst { it.contents == "可用电话" }
        val phones = (1 until sheet.rows).associate { sheet.getCell(0, it).contents to sheet.getCell(phone, it).contents }
        assertEquals("138****0001", phones["深圳市云帆科技有限公司"])
        assertEquals("-", phones["深圳市海岸电子有限公司"])
        assertEquals(4, Common.count)
        // the exported rows leave the list
        assertEquals(View.GONE, search.findViewById<View>(R.id.derivedForm).visibility)
        // the saved search is listed in 客源管理
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tab(main, "客源管理")
        val source = main.supportFragmentManager.fragments.single { it is SourceFragment }
        waitUntil { "搜索条件：有限公司" in texts(source.requireView()) }
    }

    @Test
    fun exportOverTheDailyCapWritesNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Here the cap is reached today, so the export is refused with the limit dialog and the
        // list keeps its 2 rows, unlike the exported rows that leave the list in the test above.
        Common.time = System.currentTimeMillis()
        Common.count = Common.maxCount
        val search = search("科技")
        click(search, R.id.derivedForm)
        waitUntil { ShadowDialog.getLatestDialog()?.let { "今日导出数据已达上限，请明天再试" in texts(it.window!!.decorView) } == true }
        assertEquals(2, rows(search).size)
    }

    @Test
    fun detailsCallCopyAndShowMorePhones() {
        // the seed user is a VIP (the home tab stores it): numbers are shown in full
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // A non-zero openVIP shows the home tab has stored the member state before the search
        // starts.
        waitUntil { openVIP != 0 }
        val search = search("云帆")
        search.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Granted before the call button is pressed, so the ACTION_CALL intent can be started.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val details = next(CloudCheckDetailsActivity::class.java)
        waitUntil { details.findViewById<TextView>(R.id.cloudCheckDetailsEnterpriseTvName).text == "深圳市云帆科技有限公司" }
        assertEquals("13800000001", details.findViewById<TextView>(R.id.cloudCheckDetailsPhoneTv).text.toString())
        assertEquals("info@yunfan.example", details.findViewById<TextView>(R.id.cloudCheckDetailsEmailTv).text.toString())
        click(details, R.id.callPhone)
        val call = started { it.action == Intent.ACTION_CALL }
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:13800000001", call.data.toString())
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        click(details, R.id.addWechat)
        // addWechat copies the phone number to the clipboard; copyEmailIV then replaces the clip
        // with the email.
        assertEquals("13800000001", clipboard.primaryClip!!.getItemAt(0).text.toString())
        click(details, R.id.copyEmailIV)
        assertEquals("info@yunfan.example", clipboard.primaryClip!!.getItemAt(0).text.toString())
        click(details, R.id.morePhoneTV)
        val pop = shadowOf(app).latestPopupWindow.contentView
        // The filter keeps the header and the entries starting with 1 or 0, the mobile and the
        // landline numbers, in the order shown.
        assertEquals(listOf("电话号码", "13800000001", "075526000001"), texts(pop).filter { it == "电话号码" || it.startsWith("1") || it.startsWith("0") })
        click(details, R.id.moreEmailTV)
        // The email popup lists the header and both addresses.
        assertTrue(texts(shadowOf(app).latestPopupWindow.contentView).containsAll(listOf("邮箱", "info@yunfan.example", "hr@yunfan.example")))
    }

    @Test
    fun anUnknownCompanyShowsTheServersMessage() {
        // The companyId extra names no company, so only the server's message can appear.
        Robolectric.buildActivity(CloudCheckDetailsActivity::class.java, Intent().putExtra("companyId", "none")).setup()
        waitUntil { toast() == "企业不存在" }
    }
}
