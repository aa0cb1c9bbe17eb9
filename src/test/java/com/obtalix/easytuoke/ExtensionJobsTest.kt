/*
 * Runs Robolectric tests on the 推广 tab's two halls and the screens they open. hall logs in, opens
 * MainActivity, switches to the tab and returns the hall fragment once its rows are present.
 * Screens started from there are found by started, which drains the application's recorded starts
 * until one matches, and are built by next. Rows are read straight from each list's
 * BaseQuickAdapter data as Hot items, so assertions compare titles, mobiles and categories rather
 * than view text. click idles the main looper for 1100 ms before tapping and clears lastClickTime,
 * so the double-tap guard lets the tap through.
 */
package com.obtalix.easytuoke

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.utils.SPUtils
import com.gartetix.lib_base.utils.lastClickTime
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.obtalix.easytuoke.TestServer.clickText
import com.obtalix.easytuoke.TestServer.texts
import com.obtalix.easytuoke.TestServer.waitUntil
import com.obtalix.easytuoke.extension.CategoryListActivity
import com.obtalix.easytuoke.extension.DemandFargment
import com.obtalix.easytuoke.extension.DemandSupplyDetailsActivity
import com.obtalix.easytuoke.extension.DemandSupplyListActivity
import com.obtalix.easytuoke.extension.ExtensionFragment
import com.obtalix.easytuoke.extension.HaveDemandActivity
import com.obtalix.easytuoke.extension.SupplyFargment
import com.obtalix.easytuoke.mine.setting.EnterPersonalActivity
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
import java.io.File
import java.time.Duration
import com.obtalix.easytuoke.TestServer.toast
import com.obtalix.easytuoke.TestServer.tab

/** The 推广 tab's demand and supply halls, category lists, details, publishing and my posts. */
@RunWith(RobolectricTestRunner::class)
class ExtensionJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read through SPUtils on each access, so waits on it see stored changes.
     */
    private var openVIP by SPUtils("openVIP", 0)
    /**
     * Set by hall, and used only by tests that call hall.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        TestServer.begin()
        // Granted up front for every test, ahead of any call or picture tap.
        shadowOf(app).grantPermissions(*Common.permissionsCallPhone, *Common.permissions)
    }

    @After
    fun tearDown() = TestServer.end()

    /** Clicks as a user does after a pause: repeats within 1000 ms are ignored by the screens. */
    private fun click(root: Any, id: Int) {
        // Idling comes before the tap here, so earlier posted work finishes first, and callers
        // wait for results themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // root must be an Activity or a View, or the cast fails.
        val view = if (root is Activity) root.findViewById<View>(id) else (root as View).findViewById(id)
        view.lastClickTime = 0
        view.performClick()
    }

    /** The next started activity that matches, skipping the others. */
    private fun started(match: (Intent) -> Boolean): Intent {
        var intent: Intent? = null
        // Each poll consumes one start from the application's queue, so a non-matching intent is
        // dropped for good.
        waitUntil { intent = shadowOf(app).nextStartedActivity; intent?.let(match) == true }
        // The wait ends only on a matched intent, so intent is set here.
        return intent!!
    }

    private fun <T : Activity> next(cls: Class<T>): T =
        Robolectric.buildActivity(cls, started { it.component?.className == cls.name }).setup().get()

    /** Logs in, opens the 推广 tab and the given hall (0 需求市场, 1 供应市场), once its list has come. */
    private fun hall(tab: String, mobile: String = "13800138000"): Fragment {
        // The mobile chooses the logged-in user; the deletion test passes another one, whose own
        // supplies are listed.
        TestServer.logIn(mobile)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tab(main, "推广")
        val extension = main.supportFragmentManager.fragments.single { it is ExtensionFragment }
        // Both hall fragments must be attached before the tab is switched.
        waitUntil { extension.childFragmentManager.fragments.size == 2 }
        clickText(extension.requireView().findViewById(R.id.sTab), tab)
        // Any tab name other than 需求市场 picks fragment 1.
        val hall = extension.childFragmentManager.fragments[if (tab == "需求市场") 0 else 1]
        waitUntil { rows(hall).isNotEmpty() }
        return hall
    }

    @Suppress("UNCHECKED_CAST")
    private fun rows(fragment: Fragment, id: Int = if (fragment is DemandFargment) R.id.demandRv else R.id.supplyRv) =
        (fragment.requireView().findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<Hot, *>).data

    @Suppress("UNCHECKED_CAST")
    private fun rows(activity: Activity) = (activity.findViewById<RecyclerView>(R.id.rv).adapter as BaseQuickAdapter<Hot, *>).data

    private fun row(list: RecyclerView, position: Int): View {
        // Waits until the row at that position has a bound view holder.
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun clipboard() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun theDemandHallShowsCategoriesAndPagesAndCallsAndCopiesARow() {
        val hall = hall("需求市场")
        assertTrue(texts(hall.requireView()).containsAll(listOf("网站建设", "广告设计", "物流运输")))
        assertEquals(4, rows(hall).size)
        // autoLoadMore asks for the next page, and the wait then needs more than four rows.
        hall.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoLoadMore(0, 1, 1f, false)
        waitUntil { rows(hall).size > 4 }
        // openVIP must be stored as nonzero before the row actions are tried.
        waitUntil { openVIP != 0 }
        val list = hall.requireView().findViewById<RecyclerView>(R.id.demandRv)
        // The call action starts an ACTION_CALL intent to row 0's mobile.
        row(list, 0).findViewById<View>(R.id.callLL).performClick()
        val call = started { it.action == Intent.ACTION_CALL }
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:" + rows(hall)[0].mobile, call.data.toString())
        // The copy action puts the same mobile on the clipboard.
        row(list, 0).findViewById<View>(R.id.copyLL).performClick()
        assertEquals(rows(hall)[0].mobile, clipboard())
        // an empty search is refused; a row opens its details
        click(hall.requireView(), R.id.searchTv)
        waitUntil { toast() == "请输入搜索关键字" }
        // The details screen shows the title of the row that opened it.
        row(list, 0).performClick()
        val details = next(DemandSupplyDetailsActivity::class.java)
        waitUntil { details.findViewById<TextView>(R.id.titleTv).text == rows(hall)[0].title }
    }

    @Test
    fun theSupplyHallSearchesAndBrowsesByCategory() {
        val hall = hall("供应市场")
        assertTrue(hall is SupplyFargment)
        assertTrue(texts(hall.requireView()).containsAll(listOf("办公用品", "电子产品", "农副产品")))
        hall.requireView().findViewById<EditText>(R.id.searchEdit).setText("耳机")
        // A search opens CategoryListActivity, where 耳机 matches the single row 蓝牙耳机批发.
        click(hall.requireView(), R.id.searchTv)
        val search = next(CategoryListActivity::class.java)
        waitUntil { rows(search).map { it.title } == listOf("蓝牙耳机批发") }
        // A category tap opens the same screen filtered to that category and titled with its name.
        clickText(hall.requireView().findViewById(R.id.rv), "电子产品")
        val category = next(CategoryListActivity::class.java)
        waitUntil { rows(category).isNotEmpty() }
        assertTrue(rows(category).all { it.cate_name == "电子产品" })
        assertEquals("电子产品", category.findViewById<com.gartetix.lib_base.view.TitleView>(R.id.rxTitle).title.toString())
    }

    @Test
    fun detailsFromASearchCallAndCopy() {
        val hall = hall("需求市场")
        hall.requireView().findViewById<EditText>(R.id.searchEdit).setText("招牌")
        click(hall.requireView(), R.id.searchTv)
        val search = next(CategoryListActivity::class.java)
        // 招牌 matches one demand, whose details give its industry and the contact 13700137000.
        waitUntil { rows(search).size == 1 }
        row(search.findViewById(R.id.rv), 0).performClick()
        val details = next(DemandSupplyDetailsActivity::class.java)
        waitUntil { details.findViewById<TextView>(R.id.titleTv).text == "门店招牌设计" }
        assertEquals("所属行业：广告设计", details.findViewById<TextView>(R.id.industryTv).text.toString())
        click(details, R.id.callBtn)
        assertEquals("tel:13700137000", started { it.action == Intent.ACTION_CALL }.data.toString())
        click(details, R.id.copyBtn)
        assertEquals("13700137000", clipboard())
    }

    @Test
    fun anUnknownPostShowsTheServersMessage() {
        TestServer.logIn()
        // Built straight from an intent with requestType 2 and id 999, with no start from a hall.
        Robolectric.buildActivity(DemandSupplyDetailsActivity::class.java, Intent().putExtra("requestType", "2").putExtra("id", "999")).setup()
        waitUntil { toast() == "信息不存在" }
    }

    @Test
    fun publishingADemandChecksEachFieldUploadsThePictureAndTheHallListsIt() {
        val hall = hall("需求市场")
        click(hall.requireView(), R.id.haveDemand)
        val publish = next(HaveDemandActivity::class.java)
        // Taps save and waits for the toast naming the first field still missing, and the calls
        // below walk these checks in order.
        fun save(message: String) {
            click(publish, R.id.save)
            waitUntil { toast() == message }
        }
        save("请选择所属行业")
        // the app's own popups (the update offer) may show meanwhile: take the category list
        fun categories() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }
        // Retaps the field until a showing AlertDialog exists; lastOrNull takes the newest one.
        waitUntil { click(publish, R.id.businessTv); categories() != null }
        // Item 0 of the category list is 网站建设.
        categories()!!.listView.performItemClick(null, 0, 0)
        assertEquals("网站建设", publish.findViewById<TextView>(R.id.businessTv).text.toString())
        save("请输入需求标题")
        click(publish, R.id.demandTitleTv)
        val enter = next(EnterPersonalActivity::class.java)
        // Saving empty text is refused; the entered title is then written back to the publish
        // form.
        clickText(enter.window.decorView, "保存")
        waitUntil { toast() == "请输入信息" }
        enter.findViewById<EditText>(R.id.enterPersonalEdit).setText("求做外卖小程序")
        clickText(enter.window.decorView, "保存")
        assertEquals("求做外卖小程序", publish.findViewById<TextView>(R.id.demandTitleTv).text.toString())
        save("请输入您的姓名")
        publish.findViewById<EditText>(R.id.demandContactPersonTv).setText("赵六")
        save("请输入您的联系方式")
        publish.findViewById<EditText>(R.id.demandContactTv).setText("12345")
        // 12345 fails the phone format check, and the eleven-digit number after it passes.
        save("手机号格式不正确")
        publish.findViewById<EditText>(R.id.demandContactTv).setText("13600136000")
        save("请添加需求图片")
        // the picker returns one chosen file, which is uploaded
        PictureSelectionConfig.listener = null
        click(publish, R.id.demandIv)
        waitUntil { PictureSelectionConfig.listener != null }
        val file = File(app.cacheDir, "demand.png")
        // A 4 by 4 bitmap is written as a PNG file for the upload.
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = file.path }))
        // A non-empty upLoadFileKey marks the upload as done.
        waitUntil { publish.upLoadFileKey.isNotEmpty() }
        save("请详细阐述您的需求")
        publish.findViewById<EditText>(R.id.particularDemand).setText("三周内上线")
        // With every field set, save succeeds and closes the form.
        save("发布成功")
        assertTrue(publish.isFinishing)
        // pulled down, the hall lists it first
        val refresh = hall.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        // Each round triggers a refresh and idles 500 ms until the new post heads row 0.
        waitUntil(30000) { refresh.autoRefresh(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); rows(hall)[0].title == "求做外卖小程序" }
        // The contact name entered on the form comes back with the post.
        assertEquals("赵六", rows(hall)[0].contacts)
    }

    @Test
    fun mySuppliesAreDeletedTogetherAndTheServerNoLongerListsThem() {
        val hall = hall("供应市场", "13900139000")
        click(hall.requireView(), R.id.mineSupply)
        val mine = next(DemandSupplyListActivity::class.java)
        // This user has exactly two supplies.
        waitUntil { rows(mine).size == 2 }
        clickText(mine.window.decorView, "删除")
        // Delete with nothing selected is refused.
        waitUntil { toast() == "请选择要删除的供应" }
        // Selects both rows through their select views.
        for (i in 0..1) row(mine.findViewById(R.id.rv), i).findViewById<View>(R.id.itemEDSelect).performClick()
        clickText(mine.window.decorView, "删除")
        // The 删除 label is gone once the list is empty.
        waitUntil { toast() == "删除成功" && "删除" !in texts(mine.window.decorView) }
        // A fresh list screen with requestType 2 reloads from the server and lists none.
        val again = Robolectric.buildActivity(DemandSupplyListActivity::class.java, Intent().putExtra("requestType", "2")).setup().get()
        waitUntil { "删除" !in texts(again.window.decorView) }
        assertEquals(0, rows(again).size)
    }
}
