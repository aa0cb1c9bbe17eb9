/*
 * Drives MainActivity under Robolectric against TestServer and checks what the home and mine tabs
 * show and which screen each tap starts. Every test begins with startHome. It builds the activity
 * and records its controller so tearDown can destroy it before TestServer.end. It then waits for
 * the home page text and drains any intents already started. nextStarted moves both the looper and
 * the wall clock past the grid's one-click-a-second guard before it reads the next started intent,
 * so each route assertion sees only the intent its own click produced. dialogWith picks out the
 * update prompt or the progress dialog by a view id inside it.
 */
package com.obtalix.easytuoke

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.blankj.utilcode.util.GsonUtils
import com.obtalix.easytuoke.TestServer.clickText
import com.obtalix.easytuoke.TestServer.texts
import com.obtalix.easytuoke.TestServer.waitUntil
import com.obtalix.easytuoke.home.CloudLockGuestActivity
import com.obtalix.easytuoke.home.HomeFragment
import com.obtalix.easytuoke.home.TalkRadarActivity
import com.obtalix.easytuoke.home.WebViewActivity
import com.obtalix.easytuoke.home.adapter.HomeTopAdapter
import com.obtalix.easytuoke.home.WebViewVideoActivity
import com.obtalix.easytuoke.home.business.BusinessTalkActivity
import com.obtalix.easytuoke.home.cityTalk.CityTookenActivity
import com.obtalix.easytuoke.home.cloudCheck.CloudCheckActivity
import com.obtalix.easytuoke.home.cloudCheck.newSearch.NewCloudCheckSearchActivity
import com.obtalix.easytuoke.home.collection.CollectionActivity
import com.obtalix.easytuoke.home.groupHelper.GroupHelperActivity
import com.obtalix.easytuoke.home.nearSource.NearSourceActivity
import com.obtalix.easytuoke.home.school.HomeSchoolActivity
import com.obtalix.easytuoke.home.school.SchoolWebActivity
import com.obtalix.easytuoke.home.sourceRegulate.SourceRegulateActivity
import com.obtalix.easytuoke.home.tikTok.TikTokDrainageActivity
import com.obtalix.easytuoke.home.video.VideoSquareActivity
import com.obtalix.easytuoke.mine.HelpActivity
import com.obtalix.easytuoke.mine.MineFragment
import com.obtalix.easytuoke.mine.MineJoinActivity
import com.obtalix.easytuoke.mine.MineWalletActivity
import com.obtalix.easytuoke.mine.address.MineAddressListActivity
import com.obtalix.easytuoke.mine.contact.ContactUsActivity
import com.obtalix.easytuoke.mine.invite.MineRecommendActivity
import com.obtalix.easytuoke.mine.mcard.MineShareMCardActivity
import com.obtalix.easytuoke.mine.openStore.MineOpenShopActivity
import com.obtalix.easytuoke.mine.order.MineOrderActivity
import com.obtalix.easytuoke.mine.setting.SettingsActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.File
import java.time.Duration
import com.obtalix.easytuoke.TestServer.tab

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * Holds the controller of each MainActivity built by startHome; tearDown walks this list to
     * destroy them.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun setUp() {
        // TestServer.begin runs before each test and TestServer.end after it, so every activity a
        // test builds runs between the two.
        TestServer.begin()
    }

    // a main screen left open would still take the next test's events (a lapsed token)
    @After
    fun tearDown() {
        // Each recorded controller goes through pause, stop and destroy in lifecycle order, and
        // only then does the server end.
        started.forEach { it.pause().stop().destroy() }
        TestServer.end()
    }

    /**
     * Returns the activity and the HomeFragment's root view. single throws unless exactly one
     * HomeFragment is attached. Waiting for the tutorial heading means the page data is on screen
     * before any assertion runs.
     */
    private fun startHome(): Pair<MainActivity, View> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }.get()
        val home = activity.supportFragmentManager.fragments.single { it is HomeFragment }.requireView()
        waitUntil { "三步学会精准获客" in texts(home) }
        // Reading nextStartedActivity removes the intent it returns, so this empty loop discards
        // every intent started during setup. The first nextStarted in a test then returns only
        // what that test's own click started.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        return activity to home
    }

    /**
     * Returns null when the click started nothing; the VIP and cancel tests rely on that.
     */
    private fun nextStarted(): Intent? {
        // the grid's double-click guard lets one click a second through
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // The looper is idled and the thread also sleeps, so both scheduler time and wall-clock
        // time move 1100 ms, just past one second, before the next click.
        Thread.sleep(1100)
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    /**
     * Searches the shown dialogs from the newest back and returns the first one holding a view
     * with id, or null. Tests pass R.id.confirm for the update prompt and R.id.progressBar for the
     * progress dialog.
     */
    private fun dialogWith(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.findViewById<View>(id) != null }

    @Test
    fun homeShowsTheServersPageReloadsOnPullAndOpensTheSearch() {
        val (_, home) = startHome()
        val shown = texts(home)
        assertTrue(shown.containsAll(listOf("集客获客", "企探探", "附近客源", "精准拓客", "云锁客", "抖音引流", "群发助手", "同城拓客",
            "新用户注册即送100条短信", "推荐功能", "商学院", "三步学会精准获客", "软件使用教程")))
        // The page data must yield exactly one banner item.
        assertEquals(1, home.findViewById<BGABanner>(R.id.homeBanner).itemCount)
        // The line checked next only appears after the looper runs three seconds of delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue("企探探新增按地区筛选" in texts(home))
        // a pull reloads the page: the emptied top grid fills again from the server
        (home.findViewById<RecyclerView>(R.id.rvTop).adapter as HomeTopAdapter).setList(null)
        // The short idle lets the cleared adapter reach its views, so the absence check below does
        // not see stale rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertFalse("集客获客" in texts(home))
        // autoRefresh starts the pull-to-refresh path without a gesture. The wait passes only once
        // the reloaded grid shows its first item again.
        home.findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
        waitUntil { "集客获客" in texts(home) }
        clickText(home, "搜索")
        // The search entry must start NewCloudCheckSearchActivity.
        assertEquals(NewCloudCheckSearchActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun aVersionUnderReviewHidesTheDouyinItemAndAsksNoUpdate() {
        val app = RuntimeEnvironment.getApplication()
        // The version name is set before startHome, so the app reads 1.0.3 when it starts.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0.3"
        val (_, home) = startHome()
        // At this version the Douyin grid item is missing while its neighbour stays, and no dialog
        // holding R.id.confirm (the update prompt) is shown.
        assertFalse("抖音引流" in texts(home))
        assertTrue("群发助手" in texts(home))
        assertNull(dialogWith(R.id.confirm))
    }

    @Test
    fun homeAndMineItemsOpenTheirScreens() {
        // The mine routes need a logged-in user. Waiting for openVIP = 1 in app_config makes sure
        // the VIP flag is stored before VIP-only items such as the cloud lock item are clicked.
        // Without it, those clicks would show the VIP popup instead of a screen.
        TestServer.logIn()
        val (activity, home) = startHome()
        waitUntil { activity.getSharedPreferences("app_config", 0).getInt("openVIP", 0) == 1 }
        tab(activity, "我的")
        val mine = activity.supportFragmentManager.fragments.single { it is MineFragment }.requireView()
        waitUntil { "我的订单" in texts(mine) }
        val mineRoutes = listOf(
            "我的订单" to MineOrderActivity::class.java, "收货地址" to MineAddressListActivity::class.java,
            "我的钱包" to MineWalletActivity::class.java, "推荐有礼" to MineRecommendActivity::class.java,
            "我的名片" to MineShareMCardActivity::class.java, "加盟合作" to MineJoinActivity::class.java,
            "帮助中心" to HelpActivity::class.java, "软件教程" to WebViewVideoActivity::class.java,
            "关于我们" to ContactUsActivity::class.java, "设置" to SettingsActivity::class.java)
        // Items are clicked in list order, and each assertion message is the item text, so a
        // failure names the wrong route. The nextStarted between clicks keeps the click guard from
        // dropping the next tap.
        for ((text, screen) in mineRoutes) {
            clickText(mine, text)
            assertEquals(text, screen.name, nextStarted()?.component?.className)
        }
        tab(activity, "营销")
        val homeRoutes = listOf(
            "集客获客" to CollectionActivity::class.java, "企探探" to CloudCheckActivity::class.java,
            "附近客源" to NearSourceActivity::class.java, "精准拓客" to BusinessTalkActivity::class.java,
            "云锁客" to CloudLockGuestActivity::class.java, "话术雷达" to TalkRadarActivity::class.java,
            "视频广场" to VideoSquareActivity::class.java, "客源管理" to SourceRegulateActivity::class.java,
            "抖音引流" to TikTokDrainageActivity::class.java, "群发助手" to GroupHelperActivity::class.java,
            "同城拓客" to CityTookenActivity::class.java, "商学院" to HomeSchoolActivity::class.java,
            "开通会员" to ContactUsActivity::class.java, "查看更多" to HomeSchoolActivity::class.java,
            "软件使用教程" to WebViewVideoActivity::class.java)
        // The home grid and the entries below it are checked the same way once the marketing tab
        // is selected again.
        for ((text, screen) in homeRoutes) {
            clickText(home, text)
            assertEquals(text, screen.name, nextStarted()?.component?.className)
        }
        // the recommend images and the capsule banner
        val images = listOf(
            R.id.homeBusinessSchool to MineOpenShopActivity::class.java, R.id.homeGWCustomization to MineOpenShopActivity::class.java,
            R.id.homeXCXCustomization to MineShareMCardActivity::class.java, R.id.home400Phone to WebViewActivity::class.java)
        // These images may start their screen only after asynchronous work. So nextStarted is
        // retried inside waitUntil, and the first non-null intent is kept in started.
        for ((id, screen) in images) {
            home.findViewById<View>(id).performClick()
            var started: Intent? = null
            waitUntil { nextStarted()?.also { started = it } != null }
            assertEquals(screen.name, started!!.component!!.className)
            // Only home400Phone passes a params extra. It is a JSON string that must decode to the
            // single pair id = 1.
            if (id == R.id.home400Phone) assertEquals(mapOf("id" to "1"), GsonUtils.fromJson(started!!.getStringExtra("params"), Map::class.java))
        }
        home.findViewById<View>(R.id.homeMarketing).performClick()
        val web = nextStarted()!!
        assertEquals(SchoolWebActivity::class.java.name, web.component?.className)
        // Only the path suffix of the data extra is checked, so the host is not fixed here.
        assertTrue(web.getStringExtra("data")!!.endsWith("/api/index/agreement"))
        // Tapping the first banner image must start ContactUsActivity.
        home.findViewById<BGABanner>(R.id.homeBanner).getItemImageView(0).performClick()
        assertEquals(ContactUsActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun aVipOnlyRouteAsksANonVipUserToOpenVip() {
        // This mobile logs in as a user without VIP, as the popup text checked below shows.
        TestServer.logIn("13900139000")
        val (_, home) = startHome()
        clickText(home, "云锁客")
        // No screen starts. Instead the latest dialog carries the VIP notice, and its confirm text
        // then starts ContactUsActivity.
        assertNull(nextStarted())
        val popup = ShadowDialog.getLatestDialog()
        assertTrue("抱歉，当前功能只针对VIP用户开放，请开通VIP后再试" in texts(popup.window!!.decorView))
        clickText(popup.window!!.decorView, "现在开通")
        assertEquals(ContactUsActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun aNewerVersionIsDownloadedAndHandedToTheInstaller() {
        startHome()
        val ask = dialogWith(R.id.confirm)!!
        // At the default version, startHome ends with the update prompt shown. Its first two texts
        // are the offered version 1.0.2 and its notes.
        assertEquals(listOf("1.0.2", "1. 优化采集速度\n2. 修复已知问题"), texts(ask.window!!.decorView).take(2))
        clickText(ask.window!!.decorView, "立即更新")
        var install: Intent? = null
        // The download finishes asynchronously, so the application's started-activity queue is
        // polled until the installer intent appears.
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { install = it } != null }
        // The installer is asked to view the file as an Android package archive.
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertFalse(ask.isShowing)
        // Both the prompt and the progress dialog must be closed by then. The saved file is
        // checked below to begin with the ZIP signature PK, as an APK archive does.
        assertFalse(dialogWith(R.id.progressBar)!!.isShowing)
        // the host has no external storage: the file is in the app's cache folder
        assertTrue(File(RuntimeEnvironment.getApplication().cacheDir, "app-1.0.2.apk").readText().startsWith("PK"))
    }

    @Test
    fun laterClosesTheUpdateDialog() {
        startHome()
        val ask = dialogWith(R.id.confirm)!!
        // Cancelling closes the prompt without starting a screen or showing a progress dialog.
        clickText(ask.window!!.decorView, "取消")
        assertFalse(ask.isShowing)
        assertNull(nextStarted())
        assertNull(dialogWith(R.id.progressBar))
    }

    /**
     * Builds a new TalkRadarActivity on every call and waits until its share total parses as a
     * number. The text may hold a decimal, so it is parsed as Double and truncated to Int.
     */
    private fun sharesCounted(): Int {
        val radar = Robolectric.buildActivity(TalkRadarActivity::class.java).setup().get()
        val count = radar.findViewById<TextView>(R.id.totalShareTalkRadar)
        waitUntil { count.text.toString().toDoubleOrNull() != null }
        return count.text.toString().toDouble().toInt()
    }

    @Test
    fun aFinishedShareIsReportedToTheServer() {
        TestServer.logIn()
        // The count is read first so the final wait can require it to grow. Each poll rereads it
        // through a freshly built radar screen.
        val before = sharesCounted()
        val (activity, home) = startHome()
        tab(activity, "我的")
        waitUntil { "我的名片" in texts(activity.supportFragmentManager.fragments.single { it is MineFragment }.requireView()) }
        tab(activity, "营销")
        home.findViewById<View>(R.id.homeXCXCustomization).performClick()
        // Robolectric records started intents without launching them, so the card screen is built
        // from the intent the click produced. The wait on card.data means its content has loaded
        // before sharing.
        val card = Robolectric.buildActivity(MineShareMCardActivity::class.java, nextStarted()).setup().get()
        waitUntil { card.data != null }
        card.findViewById<View>(R.id.shareMCard).performClick()
        // Picking the WeChat option in the share dialog must report the share. The wait then
        // passes once the server's count exceeds the earlier reading.
        clickText(dialogWith(R.id.wxShare)!!.window!!.decorView, "微信")
        waitUntil { sharesCounted() > before }
    }
}
