/*
 * Tests the mall screens against TestServer's seed: the home list with paging and banner routing,
 * search, goods details, a shop's sorted goods, and ordering. Each test resets TestServer in
 * setUp, logs in, builds its screen directly or through the main screen, and then waits until the
 * list data or the laid-out texts match. opened() turns the next matching started intent into a
 * built activity, so a flow can carry on across screens. names() reads the adapter's data rather
 * than the views and keeps only the seed goods, so goods other tests add leave the expected orders
 * intact.
 */
package com.obtalix.easytuoke

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.bean.StoreGoodsListBean
import com.gartetix.lib_base.net.RetrofitManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.obtalix.easytuoke.TestServer.clickText
import com.obtalix.easytuoke.TestServer.texts
import com.obtalix.easytuoke.TestServer.waitUntil
import com.obtalix.easytuoke.mine.address.MineAddressListActivity
import com.obtalix.easytuoke.mine.openStore.MineOpenShopActivity
import com.obtalix.easytuoke.mine.store.MineStoreProductDetailsActivity
import com.obtalix.easytuoke.mine.store.MineStoreSubmitOrderActivity
import com.obtalix.easytuoke.mine.store.MineStoreSubmitOrderSuccessActivity
import com.obtalix.easytuoke.store.OtherStoreActivity
import com.obtalix.easytuoke.store.StoreFragment
import com.obtalix.easytuoke.store.StoreSearchResultActivity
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
import java.time.Duration
import com.obtalix.easytuoke.TestServer.toast
import com.obtalix.easytuoke.TestServer.tab

/** The 商城 tab: mall home, search, goods details, another's shop, buying. */
@RunWith(RobolectricTestRunner::class)
class StoreJobsTest {
    @Before
    fun setUp() {
        // Resets the EventBus and the double-click guard before any screen is built.
        TestServer.begin()
    }

    @After
    fun tearDown() = TestServer.end()

    /** Opens the screen the last click started, once the app has started one of that class. */
    private inline fun <reified T : Activity> opened(): T {
        var intent: Intent? = null
        // Consumes started intents one at a time and discards any of another class until one names
        // T; if none ever does, waitUntil fails after 30 seconds.
        waitUntil { intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent?.component?.className == T::class.java.name }
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** The seed's goods names the list shows, in order (other tests may add goods of their own). */
    private fun names(root: View) = (root.findViewById<RecyclerView>(R.id.rv).adapter as BaseQuickAdapter<*, *>).data.map {
        when (it) { is StoreGoodsListBean.Data -> it.goods_name; is MineStoreGoodsListBean.Data -> it.goods_name; else -> "" }
    }.filter { it in seedGoods }
    private val seedGoods = setOf("高山绿茶礼盒", "蓝牙耳机", "纯棉T恤", "坚果大礼包", "充电宝")

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and the !! then
     * fails.
     */
    private fun clickItem(root: View, position: Int) =
        root.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun mallHomeListsTheGoodsAndRoutesTheBanner() {
        TestServer.logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tab(main, "商城")
        val store = main.supportFragmentManager.fragments.single { it is StoreFragment }.requireView()
        // newest first, four a page: pulling up loads the next page after them
        waitUntil { names(store) == listOf("充电宝", "坚果大礼包", "纯棉T恤", "蓝牙耳机") }
        // Starts the load-more callback without a drag gesture; the next line lets its one-second
        // run finish.
        store.findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoLoadMore(0, 1, 1f, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { names(store) == listOf("充电宝", "坚果大礼包", "纯棉T恤", "蓝牙耳机", "高山绿茶礼盒") }
        // the seed's banner routes to store/apply: this user has no shop, so the apply screen opens
        store.findViewById<BGABanner>(R.id.homeBanner).getItemView<View>(0).performClick()
        // The banner's route opens the apply screen with the intro page's address as its data
        // extra.
        assertTrue(opened<MineOpenShopActivity>().intent.getStringExtra("data")!!.endsWith("/mall/intro.html"))
        clickItem(store, 1)
        // Adapter position 1 is the second-newest goods, 坚果大礼包, whose id is 4.
        assertEquals(4, opened<MineStoreProductDetailsActivity>().goodsId)
    }

    @Test
    fun searchSendsTheKeywordAndAnEmptyOneIsRefused() {
        TestServer.logIn()
        val search = Robolectric.buildActivity(StoreSearchResultActivity::class.java).setup().get()
        val field = search.findViewById<EditText>(R.id.searchTv)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The empty keyword is refused at once, so the toast is read without waiting.
        assertEquals("请输入搜索关键字", toast())
        field.setText("礼")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { names(search.window.decorView).isNotEmpty() }
        // 礼 matches two goods, listed newest first.
        assertEquals(listOf("坚果大礼包", "高山绿茶礼盒"), names(search.window.decorView))
        field.setText("耳机")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A new search replaces the earlier results rather than adding to them.
        waitUntil { names(search.window.decorView) == listOf("蓝牙耳机") }
    }

    @Test
    fun goodsDetailsShowTheGoodsAndTheShopWhoseMobileContactCopies() {
        TestServer.logIn()
        val details = Robolectric.buildActivity(MineStoreProductDetailsActivity::class.java,
            Intent().putExtra("type", "1").putExtra("goodsId", 1)).setup().get()
        val root = details.window.decorView
        waitUntil { "小店老板的店" in texts(root) }
        assertTrue(texts(root).containsAll(listOf("高山绿茶礼盒", "128.00", "原价168.00", "明前采摘，清香回甘", "小店老板的店")))
        // The seed gives this goods one detail image, so one child view.
        assertEquals(1, details.findViewById<android.widget.LinearLayout>(R.id.detailImageLL).childCount)
        clickText(root, "联系商家")
        val clipboard = details.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 联系商家 copies the shop owner's mobile, then shows the toast checked next.
        assertEquals("13900139000", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功，马上去微信添加吧", toast())
        clickText(root, "进店")
        val shop = opened<OtherStoreActivity>()
        // The shop's id travels as a string extra, not an int.
        assertEquals("1", shop.intent.getStringExtra("storeId"))
        waitUntil { names(shop.window.decorView).size == 4 }
    }

    @Test
    fun aShopShowsItsGoodsSortedByPriceOrTime() {
        TestServer.logIn()
        val shop = Robolectric.buildActivity(OtherStoreActivity::class.java, Intent()
            .putExtra("storeId", "1").putExtra("storeName", "小店老板的店").putExtra("storeCount", 5)).setup().get()
        val root = shop.window.decorView
        // Waits for both the header's count text and the first page of four goods.
        waitUntil { texts(root).any { it.startsWith("商品数量") } && names(root).size == 4 }
        assertTrue("小店老板的店的店铺" in texts(root))
        shop.findViewById<View>(R.id.priceTv).performClick()
        // Each sort tap reloads the list; these orders follow from the seed goods' prices and
        // times.
        waitUntil { names(root) == listOf("纯棉T恤", "充电宝", "坚果大礼包", "蓝牙耳机") }
        shop.findViewById<View>(R.id.timeTv).performClick()
        waitUntil { names(root) == listOf("高山绿茶礼盒", "蓝牙耳机", "纯棉T恤", "坚果大礼包") }
        shop.findViewById<View>(R.id.numberTv).performClick()
        // This sort puts 纯棉T恤 first and pushes 蓝牙耳机 off the first page of four.
        waitUntil { names(root).first() == "纯棉T恤" && "蓝牙耳机" !in names(root) }
    }

    @Test
    fun buyingTwoWithAPickedAddressPlacesTheOrder() {
        TestServer.logIn()
        val details = Robolectric.buildActivity(MineStoreProductDetailsActivity::class.java,
            Intent().putExtra("goodsId", 5)).setup().get()
        waitUntil { "充电宝" in texts(details.window.decorView) }
        clickText(details.window.decorView, "立即购买")
        val order = opened<MineStoreSubmitOrderActivity>()
        val root = order.window.decorView
        // Waits for the price total and the account's address, which both come from the server.
        waitUntil { "应付合计：¥69.00" in texts(root) && "收货人：测试用户" in texts(root) }
        clickText(root, "减")
        // The quantity starts at 1, so 减 is refused with a toast.
        assertEquals("商品购买不能小于1件", toast())
        clickText(root, "加")
        // Two at 69.00 each gives 138.00.
        assertTrue("应付合计：¥138.00" in texts(root))
        // the address is picked on the address list in its picker mode
        order.findViewById<View>(R.id.haveAddressLine).performClick()
        val addresses = opened<MineAddressListActivity>()
        waitUntil { "测试用户" in texts(addresses.window.decorView) }
        clickItem(addresses.window.decorView, 0)
        // In picker mode a tapped address returns to the order screen, so the list finishes.
        assertTrue(addresses.isFinishing)
        order.findViewById<View>(R.id.totalPayMoneySubmit).performClick()
        waitUntil { order.isFinishing }
        opened<MineStoreSubmitOrderSuccessActivity>()
        // the newest of the user's orders on the server
        val placed = RetrofitManager.service.getMallUserOrder(mapOf("page" to 1)).blockingFirst().retval.data[0]
        assertEquals(listOf("充电宝", "2", "138.00"), placed.goods[0].run { listOf(goods_name, "$quantity", goods_amount) })
    }

    @Test
    fun anOrderWithoutAnAddressShowsTheMessage() {
        // This account has no address, so the order screen has none to show.
        TestServer.logIn("13700137000")
        val order = Robolectric.buildActivity(MineStoreSubmitOrderActivity::class.java,
            Intent().putExtra("goodsId", 2)).setup().get()
        waitUntil { "应付合计：¥99.00" in texts(order.window.decorView) }
        order.findViewById<View>(R.id.totalPayMoneySubmit).performClick()
        // The refusal shows at once, without a request.
        assertEquals("请选择收货地址", toast())
    }
}
