/*
 * Shows a paged list of store orders of type "payment" and lets the user mark one as shipped.
 * Refresh, retry and load-more set page, then getData sends type and page to the presenter, and
 * the public getMallStoreOrder and postMallShipped take the order rows and the ship confirmation
 * back. The shared field itemPosition is set by row taps. It is read when the shipped row is
 * removed, and also when a "PlacedOrderFragmentOperate" event asks to ship that row's order. After
 * a shipment, an EventBus event asks the delivered-orders list to refresh.
 */
package com.obtalix.easytuoke.mine.store.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.gartetix.lib_base.base.BaseMvpFragment
import com.gartetix.lib_base.bean.MallStoreOrderBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.store.MineStoreOrderDetailsActivity
import com.obtalix.easytuoke.mine.store.adapter.MineStoreOrderAdapter
import com.obtalix.easytuoke.mine.store.presenter.PlacedOrderPresenter

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.fragment_mine_store_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlacedOrderFragment : BaseMvpFragment<PlacedOrderPresenter>() {
    companion object {
        fun getInstance(): PlacedOrderFragment {
            val fragment = PlacedOrderFragment()
            return fragment
        }

    }

    /**
     * Lazy, so the activity is read only when initView first uses the manager, after the fragment
     * is attached.
     */
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(activity)
    }
    var mineStoreOrderAdapter: MineStoreOrderAdapter = MineStoreOrderAdapter()
    private var page = 1

    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1
    /**
     * Index of the last tapped row or ship button; both the row removal after shipping and the
     * EventBus ship request use this index.
     */
    private var itemPosition = 0

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        rv.layoutManager = linearLayoutManager
        rv.adapter = mineStoreOrderAdapter
    }

    override fun initData() {
        // The first load uses the initial page value of 1.
        getData()
    }

    override fun addListener() {
        smartRefresh.setOnRefreshListener {
            // Resetting to 1 makes getMallStoreOrder replace the list instead of appending.
            page = 1
            getData()
        }
        smartRefresh.setOnLoadMoreListener {
            // page is set past the last shown page before the request, so the response is appended
            // as the next page.
            page = loadedPage + 1
            getData()
        }
        multipleStatusView.setOnRetryClickListener {
            page = 1
            getData()
        }
        // The child click listener below only fires for view ids registered here.
        mineStoreOrderAdapter.addChildClickViewIds(R.id.item_shopping_cart_cash)
        mineStoreOrderAdapter.setOnItemChildClickListener { _, _, position ->
            itemPosition = position
            val params = HashMap<String, Any>()
            params["order_id"] = mineStoreOrderAdapter.data[position].order_id
            presenter.postMallShipped(params)
        }
        mineStoreOrderAdapter.setOnItemClickListener { adapter, view, position ->
            itemPosition=position
            val bundle = Bundle()
            // The whole row goes to the details screen as JSON under the key "data".
            bundle.putString("data", GsonUtils.toJson(mineStoreOrderAdapter.data[position]))
            startActivity(MineStoreOrderDetailsActivity::class.java,bundle)
        }
    }

    private fun getData() {
        val map = HashMap<String, Any>()
        // The type is fixed, so this list only ever asks for "payment" orders.
        map["type"] = "payment"
        map["page"] = page
        presenter.getMallStoreOrder(map);
    }

    override fun <VT : Any?> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(smartRefresh)
    }

    override fun <VT : Any?> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    /**
     * Example: loadedPage is 2 and load-more requests page 3. Rows for page 3 are appended and
     * loadedPage becomes 3. An empty page 3 moves page back to 2, but the next load-more still
     * asks for loadedPage + 1, which is 3.
     */
    fun getMallStoreOrder(data: List<MallStoreOrderBean.Data>) {
        if (ObjectUtils.isNotEmpty(data)) {
            loadedPage = page
            multipleStatusView.showContent()
            // Page 1 replaces the list and later pages append. An empty first page shows the empty
            // view; an empty later page keeps the list.
            if (page == 1) {
                mineStoreOrderAdapter.setList(data)
            } else {
                mineStoreOrderAdapter.addData(data)
            }
        } else if (page > 1) {
            page--
        } else {
            multipleStatusView.showEmpty()
        }
    }

    override fun getP(): PlacedOrderPresenter {
        val presenter = PlacedOrderPresenter()
        // The presenter gets this fragment as its view before the base class uses it.
        presenter.view = this
        return presenter
    }

    fun postMallShipped() {
        // The size check keeps removeAt from running on an empty list.
        if (mineStoreOrderAdapter.data.size > 0) {
            mineStoreOrderAdapter.removeAt(itemPosition)
            mineStoreOrderAdapter.notifyItemChanged(itemPosition)
        }
        // Once the last row is removed, the first page is requested again to refill the list.
        if (mineStoreOrderAdapter.data.size == 0) {
            page = 1
            getData()
        }
        // The type string names the delivered-orders fragment, so that list can reload and show
        // the newly shipped order.
        EventBus.getDefault()
            .post(RefreshInfoEvent("DeliveredOrderFragment", ""))
    }


    /**
     * Runs on the main thread. Only the "PlacedOrderFragmentOperate" type triggers a ship request,
     * and it ships the order at itemPosition, the row last tapped here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {
        if (ObjectUtils.equals(event.type, "PlacedOrderFragmentOperate")) {
            val params = HashMap<String, Any>()
            params["order_id"] = mineStoreOrderAdapter.data[itemPosition].order_id
            presenter.postMallShipped(params)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_store_order
    }

    override fun useEventBus(): Boolean {
        // Returning true opts this fragment into the base class's EventBus handling, which
        // onPersonalSuccess relies on.
        return true
    }
}
