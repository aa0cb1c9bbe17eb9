/*
 * Shows a paged list of store orders of type "finished" and opens a details screen for a tapped
 * row. Pull-to-refresh, the status view's retry and a RefreshInfoEvent tagged
 * "CompletedOrderFragment" all set page to 1 and call getData. Load-more asks for the page after
 * loadedPage. The presenter sends the rows back through getMallStoreOrder, which reads page to
 * decide whether to replace the list or add to it. The smartRefresh and multipleStatusView widgets
 * are wrapped as stream transformers and handed to the base class.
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
import com.obtalix.easytuoke.mine.store.presenter.CompletedOrderPresenter

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.fragment_mine_store_order.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.HashMap

/**
 * 已完成
 */
class CompletedOrderFragment : BaseMvpFragment<CompletedOrderPresenter>() {
    var mineStoreOrderAdapter = MineStoreOrderAdapter()
    /**
     * Page number sent by the next getData call. getMallStoreOrder reads it again when the rows
     * arrive, so it must not change while a request is in flight.
     */
    private var page = 1

    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1
    //线性布局
    private val linearLayoutManager by lazy { LinearLayoutManager(activity) }
    /**
     * Index of the row tapped most recently.
     */
    private var itemPosition = 0
    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        rv.layoutManager = linearLayoutManager
        rv.adapter = mineStoreOrderAdapter

    }

    override fun initData() {
        getData()
    }

    override fun addListener() {
        smartRefresh.setOnRefreshListener {
            page = 1
            getData()
        }
        smartRefresh.setOnLoadMoreListener {
            // The page number is set past the last shown page before the request, so getData asks
            // for the next page.
            page = loadedPage + 1
            getData()
        }
        multipleStatusView.setOnRetryClickListener {
            page = 1
            getData()
        }
        mineStoreOrderAdapter.setOnItemClickListener { adapter, view, position ->
            itemPosition = position
            val bundle = Bundle()
            // The whole row is serialized to JSON and passed to the details screen under the key
            // "data".
            bundle.putString("data",GsonUtils.toJson(mineStoreOrderAdapter.data[position]))
            startActivity(MineStoreOrderDetailsActivity::class.java, bundle)
        }
    }

    private fun getData() {
        val hashMap = HashMap<String, Any>()
        hashMap["type"] = "finished"
        hashMap["page"] = page
        // Only the page number changes between calls; the type value stays the same for every
        // request from this tab.
        presenter.getMallStoreOrder(hashMap)

    }

    override fun <VT : Any?> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(smartRefresh)
    }

    override fun <VT : Any?> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_store_order
    }

    override fun getP(): CompletedOrderPresenter {
        val presenter = CompletedOrderPresenter()
        presenter.setView(this)
        return presenter
    }

    /**
     * Receives one page of results. Page 1 replaces the list and later pages are appended. An
     * empty first page switches the whole view to the empty state; an empty later page keeps the list.
     */
    fun getMallStoreOrder(data: List<MallStoreOrderBean.Data>) {
        // Worked example: with loadedPage at 2, load-more sets page to 3. Rows for page 3 make
        // loadedPage 3 and are appended. An empty page 3 drops page back to 2, so the next
        // load-more asks for page 3 again.
        if (ObjectUtils.isNotEmpty(data)) {
            loadedPage = page
            multipleStatusView.showContent()
            if (page == 1) {
                mineStoreOrderAdapter.setList(data)
            } else {
                mineStoreOrderAdapter.addData(data)
            }
        } else if (page > 1) {
            // Here page equals loadedPage + 1, so stepping it back keeps the two in line and
            // leaves the shown list unchanged.
            page--
        } else {
            multipleStatusView.showEmpty()
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {
        // DeliveredOrderFragment posts this tag after an order is confirmed, so a confirmed order
        // shows up here after a reload from page 1.
        if (ObjectUtils.equals(event.type ,"CompletedOrderFragment")){
            page = 1
            getData()
        }
    }

    companion object {
        fun getInstance(): CompletedOrderFragment {
            return CompletedOrderFragment()
        }
    }
}
