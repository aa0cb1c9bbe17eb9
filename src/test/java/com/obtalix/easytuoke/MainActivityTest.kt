/*
 * Checks MainActivity's bottom navigation, that each tab shows its own fragment with server data,
 * and that a rejected token sends the user to login. Each test runs between TestServer.begin and
 * TestServer.end.
 */
package com.obtalix.easytuoke

import com.gartetix.lib_base.base.Common
import com.next.easynavigation.view.EasyNavigationBar
import com.obtalix.easytuoke.TestServer.clickText
import com.obtalix.easytuoke.TestServer.texts
import com.obtalix.easytuoke.TestServer.waitUntil
import com.obtalix.easytuoke.extension.ExtensionFragment
import com.obtalix.easytuoke.home.HomeFragment
import com.obtalix.easytuoke.login.LoginActivity
import com.obtalix.easytuoke.mine.MineFragment
import com.obtalix.easytuoke.source.SourceFragment
import com.obtalix.easytuoke.store.StoreFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() {
        TestServer.begin()
    }

    @After
    fun tearDown() = TestServer.end()

    @Test
    fun startsWithFiveTabsEachShowingTheServersData() {
        TestServer.logIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigationBar = activity.findViewById<EasyNavigationBar>(R.id.navigationBar)
        // Child 1 of the bar's content view holds the tab titles. Keeping only the known titles
        // drops any other text, and the assertion checks their order.
        val bar = navigationBar.contentView.getChildAt(1)
        val titles = listOf("营销", "推广", "客源管理", "商城", "我的")
        assertEquals(titles, texts(bar).filter { it in titles })
        // each tab, once selected, shows its fragment with an item of the stand-in server's seed
        val shown = listOf(
            Triple("营销", HomeFragment::class.java, "集客获客"), Triple("推广", ExtensionFragment::class.java, "网站建设"),
            Triple("客源管理", SourceFragment::class.java, "搜索条件：餐饮 | 深圳市"), Triple("商城", StoreFragment::class.java, "充电宝"),
            Triple("我的", MineFragment::class.java, "测试用户"))
        val pager = navigationBar.viewPager
        // Tabs are clicked in list order, and the pager index must equal each one's position. So
        // the list must follow the bar's order.
        for ((position, tab) in shown.withIndex()) {
            clickText(bar, tab.first)
            assertEquals(position, pager.currentItem)
            // Matching the exact class makes single fail if that tab's fragment is missing or
            // attached twice.
            val fragment = activity.supportFragmentManager.fragments.single { it.javaClass == tab.second }
            waitUntil { tab.third in texts(fragment.requireView()) }
        }
    }

    @Test
    fun anExpiredTokenOpensTheLoginScreen() {
        Common.token = "expired"
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the home tab asks for the user's VIP state; the server answers 1103 to an unknown token
        waitUntil { shadowOf(activity).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        // The token must end up empty, not left as "expired".
        assertEquals("", Common.token)
    }
}
