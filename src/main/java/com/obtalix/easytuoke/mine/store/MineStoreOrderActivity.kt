/*
 * Shows the store's orders in three tabs, each backed by its own fragment in a ViewPager.
 * `initView` creates the placed, delivered and completed fragments, collects them in `fragments`
 * in the same order as `tabText`, and binds the tab strip to the pager. `offscreenPageLimit`
 * equals the fragment count, so all three pages stay alive while the user switches tabs. The
 * tab-select callbacks are empty, so switching relies entirely on the tab strip's binding to the
 * pager. `initData` does nothing, and the only listener is the title's back action.
 */
package com.obtalix.easytuoke.mine.store

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.store.fragment.CompletedOrderFragment
import com.obtalix.easytuoke.mine.store.fragment.DeliveredOrderFragment
import com.obtalix.easytuoke.mine.store.fragment.PlacedOrderFragment
import com.flyco.tablayout.listener.OnTabSelectListener
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_mine_store_order.*

class MineStoreOrderActivity : BaseActivity(), OnTabSelectListener {

    // Tab titles, matched by index to the fragments added in `initView`; reordering one list
    // requires reordering the other.
    private val tabText = arrayOf(
        "已下单",
        "已发货",
        "已完成"
    )

    private var placedOrderFragment: PlacedOrderFragment? = null

    private var deliveredOrderFragment: DeliveredOrderFragment? = null

    private var completedOrderFragment: CompletedOrderFragment? = null

    private val fragments: MutableList<Fragment> = ArrayList()

    override fun getLayoutId(): Int {

        return R.layout.activity_mine_store_order

    }

    override fun initView(savedInstanceState: Bundle?) {

        placedOrderFragment = PlacedOrderFragment.getInstance()
        deliveredOrderFragment = DeliveredOrderFragment.getInstance()
        completedOrderFragment = CompletedOrderFragment.getInstance()

        // The order of these adds sets the page order, and `?.let` skips any fragment whose
        // `getInstance` returned null.
        placedOrderFragment?.let { fragments.add(it) }
        deliveredOrderFragment?.let { fragments.add(it) }
        completedOrderFragment?.let { fragments.add(it) }

        viewPagerOrder.adapter = BaseFragmentAdapter(supportFragmentManager, fragments)
        // With the limit set to the fragment count, no page is torn down when another tab is
        // shown.
        viewPagerOrder.offscreenPageLimit = fragments.size

        // Binds the tab strip to the pager with the titles above, so taps and swipes stay in step.
        tab_layout.setViewPager(viewPagerOrder, tabText)

        tab_layout.setOnTabSelectListener(this)

    }

    override fun initData(bundle: Bundle?) {
    }

    override fun addListener() {

        rxTitle.setLeftFinish(this)

    }

    // Left empty: selecting a tab needs no extra work beyond the pager switch.
    override fun onTabSelect(position: Int) {

    }

    override fun onTabReselect(position: Int) {

    }

}
