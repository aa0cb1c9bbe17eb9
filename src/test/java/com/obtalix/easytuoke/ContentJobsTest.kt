/*
 * Robolectric tests of the content screens reached from the home tab. They cover business school
 * lists, articles and circle sharing, the video square and its swiping player with likes and
 * shares, lock-customer material, talk radar and Douyin drainage text, plus the VIP refusal for a
 * non-member. Each test starts the test server; home() logs in and builds MainActivity, and
 * tapHome() waits for the entry and the member state, then builds whatever screen the tap started.
 * Waiting goes through waitFor(), which advances the main looper 50 ms on each check, and shares
 * are checked in the server's db state through lastShare().
 */
package com.obtalix.easytuoke

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtalix.easytuoke.TestServer.clickText
import com.obtalix.easytuoke.TestServer.texts
import com.dueeeke.videoplayer.player.VideoView
import com.google.gson.JsonObject
import com.obtalix.easytuoke.home.HomeFragment
import com.obtalix.easytuoke.home.WebViewActivity
import com.obtalix.easytuoke.home.WebViewLockActivity
import com.obtalix.easytuoke.home.WebViewVideoActivity
import com.obtalix.easytuoke.home.fragment.VideoSquareFragment
import com.obtalix.easytuoke.home.school.HomeSchoolActivity
import com.obtalix.easytuoke.home.school.HomeSchoolCircleFragment
import com.obtalix.easytuoke.home.video.TikTok2Activity
import com.obtalix.easytuoke.home.video.VideoSquareActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration
import com.obtalix.easytuoke.TestServer.toast

/** Business school, articles, video square and player, lock-customer material, talk radar, Douyin drainage. */
@RunWith(RobolectricTestRunner::class)
class ContentJobsTest {
    @Before
    fun setUp() {
        TestServer.begin()
    }

    @After
    fun tearDown() = TestServer.end()

    @Test
    fun businessSchoolListsArticlesByCategoryAndSharesCircleMaterial() {
        val main = home()
        // 查看更多 beside the home screen's school list opens the school, as the grid's 商学院 does
        val school = tapHome(main, "查看更多") as HomeSchoolActivity
        waitFor { "三步学会精准获客" in texts(school.window.decorView) }
        assertTrue(texts(school.window.decorView).containsAll(listOf("获客技巧", "软件教程", "朋友圈素材", "采集功能视频教程")))
        val circle = school.supportFragmentManager.fragments.filterIsInstance<HomeSchoolCircleFragment>().single()
        val refresh = circle.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        // The first page brings 4 circle posts; load-more adds the fifth.
        waitFor { circle.homeSchoolCircleAdapter.data.size == 4 }
        refresh.autoLoadMore()
        waitFor { circle.homeSchoolCircleAdapter.data.size == 5 }
        // the newest post is shared to WeChat; the home screen reports it and the server counts it
        val shares = circle.homeSchoolCircleAdapter.data[0].share_count
        val rv = circle.requireView().findViewById<RecyclerView>(R.id.rv)
        waitFor { rv.findViewHolderForAdapterPosition(0) != null }
        // The share button opens a dialog, and 微信 is clicked inside the latest shown dialog that
        // contains it.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.itemFriendCircleShare).performClick()
        clickInDialog("微信")
        waitFor { "分享成功" in toast() }
        // the report is a request of its own: the list is pulled again until it shows the count
        waitFor { refresh.autoRefresh(0); circle.homeSchoolCircleAdapter.data[0].share_count > shares }
    }

    @Test
    fun schoolArticleAndIntroductionShowTheServersTitleAndHtml() {
        logIn()
        val school = Robolectric.buildActivity(HomeSchoolActivity::class.java).setup().get()
        waitFor { "三步学会精准获客" in texts(school.window.decorView) }
        clickText(school.window.decorView, "三步学会精准获客")
        // open(school) builds whichever screen the click started, cast to the type the route
        // should give.
        val article = open(school) as WebViewActivity
        waitFor { "三步学会精准获客" in texts(article.findViewById(R.id.rxTitle)) }
        // The article body arrives through loadDataWithBaseURL, the introduction below through
        // loadData.
        assertTrue(shadowOf(article.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("第一步"))
        clickText(school.window.decorView, "采集功能视频教程")
        val introduce = open(school) as WebViewVideoActivity
        waitFor { "软件使用教程" in texts(introduce.findViewById(R.id.rxTitle)) }
        assertTrue(shadowOf(introduce.findViewById<WebView>(R.id.webView)).lastLoadData.data.contains("从首页进入"))
        // a route naming no article: the server's message is shown and the page stays untitled
        ActivityUtil.startActivity(school, "native", "school/article/id=99")
        val missing = open(school) as WebViewActivity
        waitFor { "文章不存在" in toast() }
        // No loadDataWithBaseURL call is recorded, so the body was never loaded.
        assertNull(shadowOf(missing.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL)
    }

    @Test
    fun videoSquareShowsCategoriesAsTabsAndTheirVideos() {
        val square = tapHome(home(), "视频广场") as VideoSquareActivity
        waitFor { "成交技巧" in texts(square.window.decorView) }
        val shown = texts(square.window.decorView)
        assertTrue(shown.containsAll(listOf("营销技巧", "门店案例", "开场白技巧", "朋友圈技巧", "沟通技巧", "门店案例")))
    }

    @Test
    fun playerPlaysTheChosenVideoSwipesToTheNextLikesAndShares() {
        // the home screen reports finished shares
        home()
        // Every media source reports 60000 ms long with no preparation delay, so the player can
        // start.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        val square = Robolectric.buildActivity(VideoSquareActivity::class.java).setup().get()
        // A lambda, so the fragment is looked up again at each use.
        val list = { square.supportFragmentManager.fragments.filterIsInstance<VideoSquareFragment>().first() }
        waitFor { "成交技巧" in texts(square.window.decorView) }
        clickText(list().requireView(), "成交技巧")
        val player = open(square) as TikTok2Activity
        val pages = player.findViewById<RecyclerView>(R.id.rv_tiktok)
        waitFor { pages.childCount > 0 }
        // The page in view is the chosen video, 如何逼单.
        assertEquals("如何逼单", page(pages).findViewById<TextView>(R.id.tv_title).text)
        waitFor { playing(page(pages)) }
        // an upward swipe moves to the next video, which the player follows
        swipeUp(pages)
        // The next title, 朋友圈怎么发, must be both shown and playing.
        waitFor { page(pages).findViewById<TextView>(R.id.tv_title).text == "朋友圈怎么发" && playing(page(pages)) }
        // a like is counted by the server and posted back to the square's list; a second one takes it back
        val before = list().videoSquareAdapter.data[2].digg
        page(pages).findViewById<View>(R.id.imageDz).performClick()
        // A like shows before + 1 on the page and sets is_digg in the list.
        waitFor { page(pages).findViewById<TextView>(R.id.tv_dz).text == "${before + 1}" }
        assertEquals(1, list().videoSquareAdapter.data[2].is_digg)
        page(pages).findViewById<View>(R.id.imageDz).performClick()
        // A second tap takes the like back: both the list and the page return to before.
        waitFor { list().videoSquareAdapter.data[2].digg == before && page(pages).findViewById<TextView>(R.id.tv_dz).text == "$before" }
        val shares = list().videoSquareAdapter.data[2].share
        page(pages).findViewById<View>(R.id.share).performClick()
        clickInDialog("朋友圈")
        waitFor { "分享成功" in toast() }
        // The server records the share as type video, id 4.
        waitFor { lastShare() == ("video" to "4") }
        // the server counts the share: the square opened again lists the video with one more
        val again = Robolectric.buildActivity(VideoSquareActivity::class.java).setup().get()
        // The ?. chain yields null, and so false, until the fragment and its third item exist.
        waitFor { again.supportFragmentManager.fragments.filterIsInstance<VideoSquareFragment>().firstOrNull()?.videoSquareAdapter?.data?.getOrNull(2)?.share == shares + 1 }
    }

    @Test
    fun lockCustomerMaterialOpensItsPageAndSharesIt() {
        val lock = tapHome(home(), "云锁客")
        // Waits for a material title before checking the category and item texts.
        waitFor { "春节祝福海报" in texts(lock.window.decorView) }
        assertTrue(texts(lock.window.decorView).containsAll(listOf("节日海报", "行业文章", "元旦快乐海报", "门店如何做好复购")))
        clickText(lock.window.decorView, "春节祝福海报")
        val detail = open(lock) as WebViewLockActivity
        assertTrue("春节快乐" in texts(detail.findViewById(R.id.rxTitle)))
        // The lock page is loaded by URL, whose path ends with the material id.
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.webView)).lastLoadedUrl.endsWith("/lock/2"))
        detail.findViewById<View>(R.id.webViewLockShare).performClick()
        clickInDialog("微信")
        waitFor { "分享成功" in toast() }
        // Recorded as type article, id 2.
        waitFor { lastShare() == ("article" to "2") }
    }

    @Test
    fun talkRadarShowsTheCountersAndVisitors() {
        val radar = tapHome(home(), "话术雷达")
        waitFor { "访客A" in texts(radar.window.decorView) }
        val shown = texts(radar.window.decorView)
        assertTrue(shown.containsAll(listOf("今日访客", "累计访客", "累计分享", "访客B", "查看了《元旦快乐海报》")))
        // totalTalkRadar reads 2 for this user.
        assertEquals("2", radar.findViewById<TextView>(R.id.totalTalkRadar).text)
    }

    @Test
    fun talkRadarWithNoVisitorsShowsZeroesAndTheEmptyPage() {
        // Another account, one with no visitors.
        val radar = tapHome(home("13700137000"), "话术雷达")
        waitFor { radar.findViewById<TextView>(R.id.totalTalkRadarTv).text == "累计访客" && "暂无数据" in texts(radar.window.decorView) }
        assertEquals("0", radar.findViewById<TextView>(R.id.totalTalkRadar).text)
    }

    @Test
    fun douyinDrainageShowsTheGridAndEachItemsText() {
        val douyin = tapHome(home(), "抖音引流")
        waitFor { "私信引流话术" in texts(douyin.window.decorView) }
        clickText(douyin.window.decorView, "私信引流话术")
        waitFor { "您好，已为您准备好行业资料，请查收。" in texts(douyin.window.decorView) }
        clickText(douyin.window.decorView, "评论区引流话术")
        waitFor { "感谢关注，需要资料的朋友可以私信我。" in texts(douyin.window.decorView) }
    }

    @Test
    fun aNonMemberIsOfferedMembershipInsteadOfTheVideoSquare() {
        val main = home("13900139000")
        // Searches only the sudoKuRv grid, so a like-named entry elsewhere is not clicked.
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single().requireView().findViewById<View>(R.id.sudoKuRv)
        waitFor { "视频广场" in texts(home) }
        clickText(home, "视频广场")
        dialogWith("抱歉，当前功能只针对VIP用户开放，请开通VIP后再试")
        // No activity was started; the dialog appears in place of the video square.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    /** The type and id of the share the server recorded last. */
    private fun lastShare() = TestServer.state<JsonObject>("db").getAsJsonArray("shares")?.lastOrNull()?.asJsonObject?.let { it["type"].asString to it["id"].asString }

    /** Logs in, leaving no started screen behind but the ones the test opens. */
    private fun logIn(mobile: String = "13800138000") {
        TestServer.logIn(mobile)
        // Pops started intents until the queue is empty, so later open() calls see only what the
        // test triggers.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) continue
    }

    private fun home(mobile: String = "13800138000"): MainActivity {
        logIn(mobile)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Taps an entry of the home screen once the member state is known, and opens the screen it starts. */
    private fun tapHome(main: MainActivity, text: String): Activity {
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val grid = fragment.requireView()
        // Also waits for presenter.openVIP == 1, since a non-member's tap raises the VIP dialog
        // instead of starting a screen, as aNonMemberIsOfferedMembershipInsteadOfTheVideoSquare
        // shows.
        waitFor { text in texts(grid) && fragment.presenter.openVIP == 1 }
        return open(TestServer.tapUntilStarted(grid, text))
    }

    /**
     * Pops the next intent the activity started and builds its screen.
     */
    private fun open(from: Activity): Activity = open(shadowOf(from).nextStartedActivity)

    /**
     * The class is loaded by the intent's component name and started with the intent itself.
     */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Waits while letting the main looper's clock run, so animations and delayed posts finish. */
    private fun waitFor(condition: () -> Boolean) = TestServer.waitUntil {
        // Moves the clock 50 ms before each check, so posted and animated work due by then runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    /** The shown dialog that has text, once one does. */
    private fun dialogWith(text: String): View {
        var window: View? = null
        // Looks through every shown dialog and keeps the last one whose window is visible and
        // holds the text.
        waitFor { window = ShadowDialog.getShownDialogs().map { it.window!!.decorView }.lastOrNull { it.isShown && text in texts(it) }; window != null }
        return window!!
    }

    private fun clickInDialog(text: String) = clickText(dialogWith(text), text)

    /**
     * The first attached child is taken as the page in view.
     */
    private fun page(pages: RecyclerView): View = pages.getChildAt(0)

    /**
     * False when the container's first child is not a VideoView or is not playing.
     */
    private fun playing(page: View) = (page.findViewById<ViewGroup>(R.id.container).getChildAt(0) as? VideoView)?.isPlaying == true

    private fun swipeUp(view: View) {
        // Worked path: down at 80% of the height, then five moves of 12% each, 10 ms apart,
        // reaching 20% at the fifth, then up at 20%, which makes a 60% upward drag in 50 ms.
        val x = view.width / 2f
        var time = android.os.SystemClock.uptimeMillis()
        val down = time
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, x, view.height * 0.8f, 0))
        for (i in 1..5) {
            time += 10
            view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x, view.height * (0.8f - 0.12f * i), 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_UP, x, view.height * 0.2f, 0))
    }
}
