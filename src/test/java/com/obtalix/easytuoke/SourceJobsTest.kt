/*
 * Drives the saved-search screens under Robolectric against TestServer's seeded records: each test
 * logs in as a seeded mobile, opens the 客源管理 tab or one saved list, taps through it and checks
 * toasts, started intents, the clipboard, the server's records and the TestContacts provider.
 * setUp must run first, since it resets TestServer, grants the contact and storage permissions,
 * mounts external storage and registers TestContacts, so every contact the screens write lands in
 * its maps. The private helpers wrap TestServer's clicking and waiting, so each step runs the main
 * looper until the screen has laid out the server's answer. importsAndClears holds the
 * import-and-clear sequence that the phone-list and company-list tests share.
 */
package com.obtalix.easytuoke

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Environment
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.obtalix.easytuoke.TestServer.texts
import com.obtalix.easytuoke.home.groupHelper.GroupHelperSourceActivity
import com.obtalix.easytuoke.home.sourceRegulate.EnterpriseOperationActivity
import com.obtalix.easytuoke.home.sourceRegulate.SourceRegulateOperationActivity
import com.obtalix.easytuoke.source.SourceFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration
import com.obtalix.easytuoke.TestServer.toast
import com.obtalix.easytuoke.TestServer.tab

/** The saved sources (客源管理 tab), a saved company list and a saved phone list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class SourceJobsTest {
    /**
     * A getter rather than a stored value, so each use asks Robolectric for the application of the
     * test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Built again in each setUp; the import tests read its names and phones maps to see what the
     * screens wrote.
     */
    private lateinit var contacts: TestContacts

    @Before
    fun setUp() {
        // Resets the EventBus and the double-click guard before any screen of this test is built.
        TestServer.begin()
        // Granted before any screen starts, so the contact import, contact clearing and table
        // export run with these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The table export in aSavedPhoneListIsFilteredCopiedTextedAndExported writes a file, and
        // this makes external storage read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Registered under ContactsContract.AUTHORITY, so the inserts, queries and deletes the
        // screens send to the contacts provider reach this object's maps.
        contacts = Robolectric.buildContentProvider(TestContacts::class.java).create(ContactsContract.AUTHORITY).get()
    }

    @After
    fun tearDown() = TestServer.end()

    /** Logs in, opens the 客源管理 tab and waits for the saved search [keywords] (and the VIP state). */
    private fun sourceTab(mobile: String, keywords: String): View {
        TestServer.logIn(mobile)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tab(main, "客源管理")
        val view = main.supportFragmentManager.fragments.single { it is SourceFragment }.requireView()
        // Both conditions must hold: the row text appears once the saved list has arrived, and
        // openVIP is present in app_config only after the membership answer is stored.
        waitUntil { "搜索条件：$keywords" in texts(view) && app.getSharedPreferences("app_config", Context.MODE_PRIVATE).contains("openVIP") }
        // Drains every intent started so far, including any from the main screen's setup, so
        // started() later returns only what this test's own taps start.
        while (shadowOf(app).nextStartedActivity != null) continue
        return view
    }

    /** Opens the saved list [keywords] from the tab, as tapping the item does. */
    private fun <T : Activity> open(mobile: String, keywords: String): T {
        clickText(sourceTab(mobile, keywords), "搜索条件：$keywords")
        val intent = started()
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    private fun clickText(root: View, text: String) {
        // Moves the clock 20 ms first, so pending layouts have run before the text is searched
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        TestServer.clickText(root, text)
    }

    /** TestServer.laidOut, under this class's own name. */
    private fun waitUntil(condition: () -> Boolean) = TestServer.laidOut(condition)

    /** The activity intent started next, from any screen or the application. */
    private fun started(): Intent {
        // Peeks without consuming, so the next line still takes the same intent; each call
        // therefore returns the next started intent exactly once.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /**
     * The most recently shown dialog; pick() finds its item there.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** Clicks [view] once the screens' one-second guard against double clicks has passed. */
    private fun clickAgain(view: View) {
        Thread.sleep(1000)
        view.performClick()
    }

    /**
     * The label is the filter's current text, so after choosing 全网采集 the next pick on that filter
     * must pass 全网采集 as its label.
     */
    private fun pick(root: View, label: String, item: String) {
        Thread.sleep(1000)
        clickText(root, label)
        clickText(dialog(), item)
    }

    private fun rows(screen: Activity) = screen.findViewById<RecyclerView>(R.id.rv).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    private fun names(screen: Activity) = rows(screen).map { it.findViewById<TextView>(R.id.itemSourceRegulateOperationName).text.toString() }

    /**
     * The first item of the primary clip; the !! fails when nothing has been copied yet.
     */
    private fun clipboard() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    private fun toastShown(text: String) = waitUntil { toast() == text }

    /**
     * Imports the row at [row] into the contacts as [contact] (name to number), after the refusal with none
     * chosen; the row leaves the saved list, [left] remains and is imported too, and 清除通讯录 on the list
     * reopened later removes the contacts it imported.
     */
    private fun importsAndClears(screen: Activity, row: Int, contact: Pair<String, String>, left: String) {
        clickText(screen.window.decorView, "导入通讯录")
        // Nothing is ticked yet, so the screen refuses with the toast checked next.
        screen.findViewById<View>(R.id.importSel).performClick()
        toastShown("请选择要导入的客源")
        rows(screen)[row].findViewById<View>(R.id.itemSourceRegulateOperationSelect).performClick()
        // A second tap within a second would be swallowed by the screens' double-click guard.
        clickAgain(screen.findViewById(R.id.importSel))
        toastShown("导入成功")
        // Zips both maps in insertion order: one imported row gives a single (name, number) pair,
        // e.g. 客源+南海理发店 with 075786000702.
        assertEquals(listOf(contact), contacts.names.values.zip(contacts.phones.values))
        waitUntil { names(screen) == listOf(left) }
        // The count field drops to 1 as the imported row leaves the list.
        assertEquals("1", screen.findViewById<TextView>(R.id.searchItemTv).text.toString())
        // then every row left: the server keeps the list empty
        screen.findViewById<View>(R.id.allSelect).performClick()
        clickAgain(screen.findViewById(R.id.importSel))
        waitUntil { "客源+$left" in contacts.names.values }
        // The saved list's id from the extras passed by the tab; the server's record with that id
        // must lose all its data rows.
        val id = screen.intent.extras!!.get("id").toString()
        waitUntil { TestServer.state<JsonObject>("db").getAsJsonArray("sources").single { it.asJsonObject["id"].asString == id }.asJsonObject["data"].asJsonArray.size() == 0 }
        // A fresh screen with the same intent, so it reloads the now-empty list from the server.
        val again = Robolectric.buildActivity(screen.javaClass, screen.intent).setup().get()
        waitUntil { "暂无数据" in texts(again.window.decorView) }
        assertTrue(names(again).isEmpty())
        clickText(again.window.decorView, "清除通讯录")
        // TestContacts.delete removes the phone for each id, so an empty phones map shows every
        // imported contact was removed.
        waitUntil { contacts.phones.isEmpty() }
    }

    @Test
    fun savedSourcesAreFilteredOpenedDeletedAndCleared() {
        // This account's saved searches include both 外卖 | 广州市 and 物流; the 物流 check on the next
        // line relies on that.
        val view = sourceTab("13900139000", "外卖 | 广州市")
        assertTrue("搜索条件：物流" in texts(view))
        // Choosing 全网采集 hides 物流 and keeps 外卖 | 广州市.
        pick(view, "筛选", "全网采集")
        waitUntil { "搜索条件：物流" !in texts(view) && "搜索条件：外卖 | 广州市" in texts(view) }
        clickText(view, "搜索条件：外卖 | 广州市")
        started().let {
            assertEquals(SourceRegulateOperationActivity::class.java.name, it.component!!.className)
            // The tapped entry's record id, 3, travels as an int extra.
            assertEquals(3, it.getIntExtra("id", 0))
        }
        clickText(view, "删除")
        toastShown("删除成功")
        assertTrue(texts(view).none { it.startsWith("搜索条件") })
        // The filter now reads 全网采集, so that is the label to open it by.
        pick(view, "全网采集", "全部来源")
        waitUntil { "搜索条件：物流" in texts(view) }
        clickText(view, "搜索条件：物流")
        // a non-member's list: numbers masked, and a company without one ("-") as it is
        val opened = started()
        assertEquals(EnterpriseOperationActivity::class.java.name, opened.component!!.className)
        val list = Robolectric.buildActivity(EnterpriseOperationActivity::class.java, opened).setup().get()
        waitUntil { names(list).size == 2 }
        // Masked while the account is not a member; a company row with no number shows "-"
        // unchanged.
        assertEquals(listOf("138****0003", "-"), rows(list).map { it.findViewById<TextView>(R.id.itemSourceRegulateOperationPhone).text.toString() })
        clickText(view, "清除")
        toastShown("清除成功")
        waitUntil { "暂无数据" in texts(view) }
        // nothing left: the server refuses to clear again and the screen shows its answer
        clickText(view, "清除")
        toastShown("暂无可清除的记录")
    }

    @Test
    fun aSavedPhoneListIsFilteredCopiedTextedAndExported() {
        val screen = open<SourceRegulateOperationActivity>("13700137000", "美容 | 广州市")
        val root = screen.window.decorView
        waitUntil { names(screen).size == 3 }
        assertEquals("3", screen.findViewById<TextView>(R.id.searchItemTv).text.toString())
        // The 手机号码 filter keeps only the two rows whose numbers are mobiles, dropping the third.
        pick(root, "全部号码", "手机号码")
        waitUntil { names(screen) == listOf("天河丽人美发", "海珠发型屋") }
        clickText(rows(screen)[1], "复制")
        assertEquals("13800000503", clipboard())
        clickText(rows(screen)[0], "发短信")
        started().let {
            // The SMS intent carries the row's number in its address extra under the mms-sms type.
            assertEquals("vnd.android-dir/mms-sms", it.type)
            assertEquals("13800000501", it.getStringExtra("address"))
        }
        clickText(rows(screen)[0], "存通讯录")
        // 存通讯录 saves the first row's number through TestContacts.
        waitUntil { contacts.phones.values.toList() == listOf("13800000501") }
        // mass SMS: nothing ticked is refused, then all the mobiles go to the SMS screen
        clickText(root, "群发短信")
        screen.findViewById<View>(R.id.importSel).performClick()
        toastShown("请选择发短信的客源")
        screen.findViewById<View>(R.id.allSelect).performClick()
        clickAgain(screen.findViewById(R.id.importSel))
        started().let {
            assertEquals(GroupHelperSourceActivity::class.java.name, it.component!!.className)
            // Every ticked mobile is passed to GroupHelperSourceActivity as one JSON array string.
            assertEquals("[\"13800000501\",\"13800000503\"]", it.getStringExtra("Mass"))
        }
        clickText(root, "导出表格")
        dialog().findViewById<View>(R.id.confirm).performClick()
        waitUntil { toast().startsWith("文件已保存至") }
        // The toast's second line holds the saved file's path.
        val file = File(toast().substringAfter("\n"))
        assertTrue(file.length() > 0)
    }

    @Test
    fun aSavedPhoneListIsImportedIntoTheContactsAndCleaned() {
        val screen = open<SourceRegulateOperationActivity>("13700137000", "美发 | 佛山市")
        waitUntil { names(screen).size == 2 }
        importsAndClears(screen, 1, "客源+南海理发店" to "075786000702", "禅城美发")
    }

    @Test
    fun aSavedCompanyListIsFilteredCopiedDialledTextedAndShared() {
        val screen = open<EnterpriseOperationActivity>("13700137000", "广州 企业")
        val root = screen.window.decorView
        waitUntil { names(screen).size == 3 }
        pick(root, "筛选", "股份有限公司")
        waitUntil { names(screen) == listOf("广州市海岸电子股份有限公司") }
        pick(root, "股份有限公司", "全部")
        pick(root, "全部号码", "手机号码")
        waitUntil { names(screen) == listOf("广州市云帆科技有限公司", "广州市白云物流有限公司") }
        clickText(rows(screen)[0], "复制微信")
        assertEquals("13800000001", clipboard())
        clickText(rows(screen)[0], "复制电话")
        // Compares only action and data, so extra flags on the started intent don't matter.
        assertEquals(Intent(Intent.ACTION_DIAL, Uri.parse("tel:13800000001")).toUri(0), started().let { Intent(it.action, it.data).toUri(0) })
        clickText(rows(screen)[1], "发短信")
        assertEquals(Uri.parse("smsto:13800000003"), started().data)
        clickText(root, "群发短信")
        screen.findViewById<View>(R.id.allSelect).performClick()
        // A plain click here: this is the first tap on importSel on this screen.
        screen.findViewById<View>(R.id.importSel).performClick()
        assertEquals("[\"13800000001\",\"13800000003\"]", started().getStringExtra("Mass"))
        clickText(root, "导出表格")
        // The export opens a chooser, and the wrapped ACTION_SEND intent sits in its EXTRA_INTENT.
        val share = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!.endsWith(".xls"))
    }

    @Test
    fun aSavedCompanyListIsImportedIntoTheContactsAndCleaned() {
        val screen = open<EnterpriseOperationActivity>("13700137000", "佛山 企业")
        waitUntil { names(screen).size == 2 }
        importsAndClears(screen, 0, "客源+佛山市云帆科技有限公司" to "13800000001", "佛山市海岸电子股份有限公司")
    }
}

