package com.obtalix.easytuoke

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.gartetix.lib_base.utils.lastClickTime
import com.google.gson.JsonObject
import com.obtalix.easytuoke.TestServer.clickText
import com.obtalix.easytuoke.TestServer.texts
import com.obtalix.easytuoke.TestServer.waitUntil
import com.obtalix.easytuoke.home.HomeFragment
import com.obtalix.easytuoke.home.collection.CollectionActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CollectionJobsTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    /** Logs in, opens the home tab and its item, and starts the screen it routes to. */
    private inline fun <reified T : Activity> open(item: String): T {
        TestServer.logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.single { it is HomeFragment }.requireView()
        waitUntil { item in texts(home) }
        clickText(home, item)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).apply { lastClickTime = 0 }.performClick()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun toastShows(text: String) = waitUntil(30000) { ShadowToast.getLatestToast()?.view?.let { text in texts(it) } == true }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Picks the named items in the latest picker's columns and confirms. */
    private fun pick(vararg names: String) {
        val root = dialog().window!!.decorView
        val pickers = mutableListOf<NumberPicker>()
        fun collect(v: View) {
            if (v is NumberPicker) pickers += v else if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(root)
        names.forEachIndexed { i, name ->
            val p = pickers[i]
            val old = p.value
            p.value = p.displayedValues.indexOf(name)
            shadowOf(p).onValueChangeListener?.onValueChange(p, old, p.value)
        }
        clickText(root, "确定")
    }

    /** The sources the server now holds for the user, newest last. */
    private fun sources(): List<JsonObject> {
        val db = TestServer.start().javaClass.getDeclaredField("db").apply { isAccessible = true }.get(TestServer.start()) as JsonObject
        return db.getAsJsonArray("sources").map { it.asJsonObject }
    }

    @Test
    fun networkCollectionSearchesTheWholeNetworkAndSavesTheRows() {
        val screen = open<CollectionActivity>("集客获客")
        screen.click(R.id.networkCollect)
        waitUntil { screen.collectionNetListAdapter.data.size == 2 }
        screen.click(R.id.selectStation)
        clickText(dialog().window!!.decorView, "全网采集")
        assertEquals("不限", screen.text(R.id.netWorkCollectSelectArea))
        screen.click(R.id.netWorkCollectStartSearch)
        toastShows("请输入搜索关键字")

        val saved = sources().size
        screen.type(R.id.netWorkCollectDataSearch, "科技")
        screen.click(R.id.netWorkCollectStartSearch)
        toastShows("采集结束")
        waitUntil { sources().size == saved + 1 }
        val names = screen.collectionNetAdapter.data.map { it.name }
        println("network rows: $names")
        assert(names.isNotEmpty() && names.all { "科技" in it })
        val source = sources().last()
        assertEquals(1, source.get("type").asInt)
        assertEquals(names.size, source.get("number").asInt)
    }

    @Test
    fun theHuicongStationAsksForAnAreaThenCollectsItsShops() {
        val screen = open<CollectionActivity>("集客获客")
        screen.click(R.id.networkCollect)
        waitUntil { screen.collectionNetListAdapter.data.size == 2 }
        screen.click(R.id.selectStation)
        clickText(dialog().window!!.decorView, "慧聪网")
        screen.type(R.id.netWorkCollectDataSearch, "五金")
        screen.click(R.id.netWorkCollectStartSearch)
        toastShows("请先选择地区")
        screen.click(R.id.netWorkCollectSelectArea)
        pick("广东省")
        screen.click(R.id.netWorkCollectStartSearch)
        toastShows("采集结束")
        assertEquals(listOf("深圳鑫源五金有限公司", "广州永信五金店", "深圳金刚五金制品厂"), screen.collectionNetAdapter.data.map { it.name })
        assertEquals("3", screen.text(R.id.netWorkCollectTvNumber))
    }

    @Test
    fun aScriptStationAddsTheRowsItsPageSendsAndSavesThemAtTheEnd() {
        val screen = open<CollectionActivity>("集客获客")
        screen.click(R.id.networkCollect)
        waitUntil { screen.collectionNetListAdapter.data.size == 2 }
        screen.click(R.id.selectStation)
        clickText(dialog().window!!.decorView, "58同城")
        screen.type(R.id.netWorkCollectDataSearch, "餐厅")
        screen.click(R.id.netWorkCollectStartSearch)
        toastShows("开始采集")
        // the page's script calls the bridge "zhikeshidai" for each shop, then ends the search
        screen.setFirstData("""{"storeName":"南山好味餐厅","mobile":"13800000701;075526000701","address":"科技园路1号"}""")
        screen.setSecondData("""{"storeName":"福田小馆","mobile":"13800000702","address":"华强北路3号"}""")
        waitUntil { screen.collectionNetAdapter.data.size == 3 }
        val saved = sources().size
        screen.endSearch()
        waitUntil { sources().size == saved + 1 }
        assertEquals("3", screen.text(R.id.netWorkCollectTvNumber))
        assertEquals("""[["南山好味餐厅","13800000701","科技园路1号"],["南山好味餐厅","075526000701","科技园路1号"],["福田小馆","13800000702","华强北路3号"]]""",
            sources().last().get("data").toString())
    }
}
