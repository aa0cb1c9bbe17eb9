/*
 * Robolectric tests of the collection screens against the test server. They cover network
 * collection by station, a script station fed through its bridge, map collection over three maps,
 * and nearby shops around a picked area. They also cover generated local numbers and prospect
 * users imported into a test contacts provider. Every test fixes the location in a system property
 * and grants location and contacts permissions before opening anything. open() logs in, taps the
 * home entry and builds the routed screen from its intent; saved collections are checked through
 * sources(), the server's record of the user's sources, by comparing counts before and after each
 * run.
 */
package com.obtalix.easytuoke

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import android.provider.ContactsContract
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.utils.lastClickTime
import com.google.gson.JsonObject
import com.obtalix.easytuoke.TestServer.clickText
import com.obtalix.easytuoke.TestServer.laidOut
import com.obtalix.easytuoke.TestServer.pick
import com.obtalix.easytuoke.TestServer.texts
import com.obtalix.easytuoke.TestServer.waitUntil
import com.obtalix.easytuoke.home.HomeFragment
import com.obtalix.easytuoke.home.collection.CollectionActivity
import com.obtalix.easytuoke.home.nearSource.CityWideActivity
import com.obtalix.easytuoke.home.nearSource.NearSourceActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CollectionJobsTest {
    @Before
    fun setUp() {
        TestServer.begin()
        // Latitude and longitude, comma separated, so every run starts from the same point.
        System.setProperty("app.location", "22.5431,113.9345")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Common.permissionsLocate, *Common.permissionsContacts)
    }

    @After
    fun tearDown() = TestServer.end()

    /** Logs in as [mobile], opens the home tab and its item, and starts the screen it routes to. */
    private inline fun <reified T : Activity> open(item: String, mobile: String = "13800138000"): T {
        // Only one started intent is popped from MainActivity, so the tap's intent must be the
        // first one queued, and the assertion below fails at once if it routes anywhere but T.
        TestServer.logIn(mobile)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.single { it is HomeFragment }.requireView()
        waitUntil { item in texts(home) }
        clickText(home, item)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /**
     * Zeroes the click stamp, so quick successive clicks on the same view are not dropped by the
     * repeat guard.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).apply { lastClickTime = 0 }.performClick()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Gives slow collections up to 30 seconds to show the toast.
     */
    private fun toastShows(text: String) = waitUntil(30000) { TestServer.toast() == text }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Opens network collection and chooses [name] among the stations the server lists. */
    private fun station(name: String, mobile: String = "13800138000"): CollectionActivity {
        val screen = open<CollectionActivity>("集客获客", mobile)
        screen.click(R.id.networkCollect)
        // Both stations from the server must be listed before the picker dialog can offer them.
        waitUntil { screen.collectionNetListAdapter.data.size == 2 }
        screen.click(R.id.selectStation)
        clickText(dialog().window!!.decorView, name)
        return screen
    }

    /** The sources the server now holds for the user, newest last. */
    private fun sources(): List<JsonObject> {
        // Reads the server's db state directly rather than any screen's list.
        return TestServer.state<JsonObject>("db").getAsJsonArray("sources").map { it.asJsonObject }
    }

    @Test
    fun networkCollectionSearchesTheWholeNetworkAndSavesTheRows() {
        // as a non-member, whose saved list masks the numbers
        val screen = station("全网采集", "13900139000")
        // A station whose area box shows 不限 runs a search with no area, but it refuses an empty
        // keyword.
        assertEquals("不限", screen.text(R.id.netWorkCollectSelectArea))
        screen.click(R.id.netWorkCollectStartSearch)
        toastShows("请输入搜索关键字")

        // Counted before the run, so the saved source can be checked as exactly one more.
        val saved = sources().size
        screen.type(R.id.netWorkCollectDataSearch, "电子")
        screen.click(R.id.netWorkCollectStartSearch)
        toastShows("采集结束")
        waitUntil { sources().size == saved + 1 }
        val names = screen.collectionNetAdapter.data.map { it.name }
        assertEquals(listOf("深圳市海岸电子有限公司", "杭州滨江电子商行"), names)
        val source = sources().last()
        // Type 1 marks a network collection; the map and nearby tests below expect 2 and 3.
        assertEquals(1, source.get("type").asInt)
        // number equals the rows shown, here 2.
        assertEquals(names.size, source.get("number").asInt)
        // opened from 客源管理: the landline masked, the company without a number ("-") as it is
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = home.get()
        TestServer.tab(main, "客源管理")
        val tab = main.supportFragmentManager.fragments.single { it is SourceFragment }.requireView()
        val item = "搜索条件：" + source.get("keywords").asString
        laidOut { item in texts(tab) }
        clickText(tab, item)
        val list = Robolectric.buildActivity(SourceRegulateOperationActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv)
        laidOut { (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.itemSourceRegulateOperationPhone).text.toString() } == listOf("07****00", "-") }
        // The MainActivity is taken through pause, stop and destroy before the collection screen
        // is used again.
        home.pause().stop().destroy()
        // an area from the popup the app's start filled: 浙江省 / 杭州市 collects that city's company alone
        screen.click(R.id.netWorkCollectSelectArea)
        pick(R.id.listview1 to "浙江省", R.id.listview2 to "杭州市", R.id.listview3 to "不限")
        assertEquals("杭州市", screen.text(R.id.netWorkCollectSelectArea))
        screen.click(R.id.netWorkCollectStartSearch)
        // Second collection: saved + 2 sources, holding one row.
        waitUntil { sources().size == saved + 2 }
        assertEquals(listOf("杭州滨江电子商行"), screen.collectionNetAdapter.data.map { it.name })
        assertEquals(1, sources().last().get("number").asInt)
        // 全网采集 chosen again clears that area: the box and the next collection are unfiltered
        screen.click(R.id.selectStation)
        clickText(dialog().window!!.decorView, "全网采集")
        assertEquals("不限", screen.text(R.id.netWorkCollectSelectArea))
        screen.click(R.id.netWorkCollectStartSearch)
        waitUntil { sources().size == saved + 3 }
        // The same two names as the first, unfiltered run; the trim that follows takes saved + 3
        // entries, less the last two, less the first run's source, back to saved.
        assertEquals(names, screen.collectionNetAdapter.data.map { it.name })
        // SourceJobsTest expects this user's seed lists alone, and its VIP state from its own answers
        TestServer.state<JsonObject>("db").getAsJsonArray("sources").apply { remove(last()); remove(last()); remove(source) }
    }

    @Test
    fun theHuicongStationAsksForAnAreaThenCollectsItsShops() {
        val screen = station("慧聪网")
        screen.type(R.id.netWorkCollectDataSearch, "五金")
        screen.click(R.id.netWorkCollectStartSearch)
        // This station refuses to collect until an area is chosen.
        toastShows("请先选择地区")
        screen.click(R.id.netWorkCollectSelectArea)
        // A single level, the province, is enough here.
        pick("广东省")
        screen.click(R.id.netWorkCollectStartSearch)
        toastShows("采集结束")
        assertEquals(listOf("深圳鑫源五金有限公司", "广州永信五金店", "深圳金刚五金制品厂"), screen.collectionNetAdapter.data.map { it.name })
        // The counter shows 3, one per listed shop.
        assertEquals("3", screen.text(R.id.netWorkCollectTvNumber))
    }

    @Test
    fun aScriptStationAddsTheRowsItsPageSendsAndSavesThemAtTheEnd() {
        val screen = station("58同城")
        screen.type(R.id.netWorkCollectDataSearch, "餐厅")
        screen.click(R.id.netWorkCollectStartSearch)
        toastShows("开始采集")
        // the page's script calls the bridge "zhikeshidai" for each shop, then ends the search
        screen.setFirstData("""{"storeName":"南山好味餐厅","mobile":"13800000701;075526000701","address":"科技园路1号"}""")
        screen.setSecondData("""{"storeName":"福田小馆","mobile":"13800000702","address":"华强北路3号"}""")
        waitUntil { screen.collectionNetAdapter.data.size == 3 }
        val saved = sources().size
        // The count is taken just before endSearch, which must add one source.
        screen.endSearch()
        waitUntil { sources().size == saved + 1 }
        assertEquals("3", screen.text(R.id.netWorkCollectTvNumber))
        // Each number becomes its own row, with the shop's name and address repeated.
        assertEquals("""[["南山好味餐厅","13800000701","科技园路1号"],["南山好味餐厅","075526000701","科技园路1号"],["福田小馆","13800000702","华强北路3号"]]""",
            sources().last().get("data").toString())
    }

    @Test
    fun mapCollectionPagesTheThreeMapsInTheCityAndSavesTheRows() {
        val screen = open<CollectionActivity>("集客获客")
        screen.type(R.id.mapCollectDataSearch, "美食")
        screen.click(R.id.mapCollectDataStartSearch)
        toastShows("请先选择地区")
        screen.click(R.id.selectArea)
        // Three levels, the third 不限, so the box shows the city.
        pick("广东省", "深圳市", "不限")
        assertEquals("深圳市", screen.text(R.id.selectArea))
        val saved = sources().size
        screen.click(R.id.mapCollectDataStartSearch)
        // the start button, area and keyword stay locked while the collection runs
        assertEquals(listOf(false, false, false), listOf(R.id.mapCollectDataStartSearch, R.id.selectArea, R.id.mapCollectDataSearch)
            .map { screen.findViewById<View>(it).isEnabled })
        // Allows up to 40 seconds for the three maps to page through and save.
        waitUntil(40000) { sources().size == saved + 1 }
        // Prints the screen's texts to the test output for inspection.
        println("map rows: " + texts(screen.window.decorView))
        // Worked number: 1 + 2 + 2 = 5, the number saved below.
        assertEquals(listOf("共1条", "共2条", "共2条"), listOf(R.id.baiDuViewTv, R.id.tengXunViewTv, R.id.gaoDeViewTv).map { screen.text(it) })
        val source = sources().last()
        assertEquals(2, source.get("type").asInt)
        // Keywords are stored as the keyword, a bar and the area name.
        assertEquals("美食 | 深圳市", source.get("keywords").asString)
        assertEquals(5, source.get("number").asInt)
    }

    @Test
    fun nearbyShopsAroundThePickedAreaAreCollectedAndSavedAsType3() {
        val screen = open<NearSourceActivity>("附近客源")
        // the served map renderer reports no camera moves here, so the centre comes from the area picker
        screen.click(R.id.mapModeSelectArea)
        pick("广东省", "深圳市", "南山区")
        assertEquals("南山区", screen.text(R.id.mapModeSelectArea))
        // Reads the private field by reflection and waits until the picked area has set it.
        waitUntil { NearSourceActivity::class.java.getDeclaredField("tenCentDesLatLng").apply { isAccessible = true }.get(screen) != null }
        screen.click(R.id.mapModeStartSearch)
        toastShows("请输入搜索关键字")
        // Position 1 of the radius list gives 2公里.
        screen.click(R.id.selectRadius)
        (dialog() as AlertDialog).listView.performItemClick(null, 1, 0)
        assertEquals("2公里", screen.text(R.id.selectRadius))
        screen.type(R.id.mapModeSearch, "美食")
        val saved = sources().size
        screen.click(R.id.mapModeStartSearch)
        // The source is saved before the 采集结束 toast is checked.
        waitUntil(20000) { sources().size == saved + 1 }
        toastShows("采集结束")
        val source = sources().last()
        // Two per map, so 6 rows at most.
        assertEquals(listOf("共2条", "共2条", "共2条"), listOf(R.id.baiDuViewTv, R.id.tengXunViewTv, R.id.gaoDeViewTv).map { screen.text(it) })
        assertEquals(3, source.get("type").asInt)
        assertEquals("美食 | 南山区", source.get("keywords").asString)
        // saved when the searches report their end; the last page may still be on its way
        assertTrue(source.get("number").asInt in 4..6)
        // a keyword that finds nothing ends too, on whichever search's thread: nothing saved, the controls back
        screen.type(R.id.mapModeSearch, "古玩")
        screen.click(R.id.mapModeStartSearch)
        // An enabled search box with a disabled end button marks the run as over.
        waitUntil { screen.findViewById<View>(R.id.mapModeSearch).isEnabled && !screen.findViewById<View>(R.id.mapModeTvEnd).isEnabled }
        assertEquals(listOf("共0条", "共0条", "共0条"), listOf(R.id.baiDuViewTv, R.id.tengXunViewTv, R.id.gaoDeViewTv).map { screen.text(it) })
        assertEquals(saved + 1, sources().size)
    }

    @Test
    fun localNumbersAreMadeFromTheAreasPrefixesShownCopiedAndExportedToContacts() {
        // Robolectric registers TestContacts under the contacts authority, so the app's inserts
        // and deletes reach it.
        val contacts = Robolectric.buildContentProvider(TestContacts::class.java).create(ContactsContract.AUTHORITY).get()
        val screen = open<NearSourceActivity>("附近客源")
        screen.click(R.id.cityNumberTv)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cityWideData).visibility)
        screen.click(R.id.generateExport)
        toastShows("请选择地区")
        screen.click(R.id.selectParts)
        pick("广东省", "深圳市")
        screen.click(R.id.generateExport)
        toastShows("请选择号码前三位")
        // Position 8 of the prefix list gives 138.
        screen.click(R.id.selectThree)
        (dialog() as AlertDialog).listView.performItemClick(null, 8, 0)
        assertEquals("138", screen.text(R.id.selectThree))
        // Two presses of plus bring the amount to the 3 numbers asserted below.
        screen.click(R.id.plus)
        screen.click(R.id.plus)
        // Drains the started-activity queue, so the next intent popped is the generated list.
        while (shadowOf(screen).nextStartedActivity != null) Unit
        screen.click(R.id.generateExport)
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val list = Robolectric.buildActivity(CityWideActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val numbers = list.cityWideAdapter.data.map { it.mobile }
        println("local numbers: $numbers")
        assertEquals(3, numbers.size)
        // Every number is 11 digits: 138, one of the two allowed segments, then any four digits.
        assert(numbers.all { it.matches(Regex("138026[56]\\d{4}")) })
        list.click(R.id.copyAllNumber)
        toastShows("复制成功")

        screen.click(R.id.generateExportContacts)
        toastShows("导入成功")
        // Each contact is named 同城号库+ and its index, counting from 0.
        assertEquals(listOf("同城号库+0", "同城号库+1", "同城号库+2"), contacts.names.values.toList())
        screen.click(R.id.subtract)
        screen.click(R.id.generateExportContacts)
        // After one press of subtract, the second import leaves 2 contacts.
        waitUntil { contacts.names.size == 2 }
    }

    @Test
    fun prospectUsersAreListedByCityGenderAndJobAndImportedIntoContacts() {
        val contacts = Robolectric.buildContentProvider(TestContacts::class.java).create(ContactsContract.AUTHORITY).get()
        val screen = open<NearSourceActivity>("附近客源")
        screen.click(R.id.talkZoneTv)
        // The list fills with 4 users, and the active count reads 5.
        waitUntil { screen.talkZoneAdapter.data.size == 4 }
        assertEquals("5", screen.text(R.id.activeFansTv))
        screen.click(R.id.tooKeenAreaTv)
        pick("广东省", "深圳市", "不限")
        // Gender position 0 narrows the list to two users; job position 1 then leaves one.
        screen.click(R.id.tooKeenGenderTv)
        (dialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        waitUntil { screen.talkZoneAdapter.data.map { it.wechat } == listOf("wx_401", "wx_403") }
        screen.click(R.id.tooKeenJobTv)
        (dialog() as AlertDialog).listView.performItemClick(null, 1, 0)
        waitUntil { screen.talkZoneAdapter.data.map { it.wechat } == listOf("wx_401") }
        screen.click(R.id.addPowder)
        toastShows("导入成功")
        // Imported contacts are named 拓客专区+ and the WeChat id, and carry the user's phone.
        assertEquals(listOf("拓客专区+wx_401"), contacts.names.values.toList())
        assertEquals(listOf("13800000401"), contacts.phones.values.toList())
        screen.click(R.id.cleanPowder)
        toastShows("删除成功")
        // cleanPowder removes the imported phones.
        assert(contacts.phones.isEmpty())
    }
}
