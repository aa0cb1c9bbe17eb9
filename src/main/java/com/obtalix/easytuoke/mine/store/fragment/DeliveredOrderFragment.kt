/*
 * Shows a paged list of store orders of type "shipped", with the same refresh, load-more and
 * page-replace-or-append logic as the completed tab. Each row has a confirm button that sends the
 * row's order_id to the presenter. On success, postMallConfirm removes the row and posts an event
 * that makes the completed tab reload. itemPosition is shared by both click handlers, the event
 * handler and postMallConfirm. It must still name the confirmed row when the success callback
 * runs.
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
import com.obtalix.easytuoke.mine.store.presenter.DeliveredOrderPresenter

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.fragment_mine_store_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.HashMap

/**
 * 已发货
 */
class DeliveredOrderFragment : BaseMvpFragment<DeliveredOrderPresenter>() {
    var mineStoreOrderAdapter = MineStoreOrderAdapter()
    /**
     * Page number for the next request. It is reset to 1 by refresh, retry, the reload event and
     * an emptied list.
     */
    private var page = 1

    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1
    //线性布局
    private val linearLayoutManager by lazy { LinearLayoutManager(activity) }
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
        // Child clicks are only delivered for registered view ids, so this registration is what
        // lets the confirm button fire the listener below.
        mineStoreOrderAdapter.addChildClickViewIds(R.id.tv_confirm)
        mineStoreOrderAdapter.setOnItemChildClickListener { _, _, position ->
            itemPosition = position
            val hashMap = HashMap<String, Any>()
            hashMap["order_id"] = mineStoreOrderAdapter.data[position].order_id
            presenter.postMallConfirm(hashMap)
        }
        mineStoreOrderAdapter.setOnItemClickListener { adapter, view, position ->
            itemPosition = position
            val bundle = Bundle()
            bundle.putString("data",GsonUtils.toJson(mineStoreOrderAdapter.data[position]))
            startActivity(MineStoreOrderDetailsActivity::class.java, bundle)
        }
    }

    private fun getData() {
        val hashMap = HashMap<String, Any>()
        hashMap["type"] = "shipped"
        hashMap["page"] = page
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

    override fun getP(): DeliveredOrderPresenter {
        val presenter = DeliveredOrderPresenter()
        presenter.setView(this)
        return presenter
    }

    /**
     * Page 1 replaces the rows and later pages are appended. An empty later page steps page back
     * to loadedPage, while an empty first page shows the empty state.
     */
    fun getMallStoreOrder(data: List<MallStoreOrderBean.Data>) {
        if (ObjectUtils.isNotEmpty(data)) {
            loadedPage = page
            multipleStatusView.showContent()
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

    /**
     * Runs after a confirm succeeds. It removes the row at itemPosition, so itemPosition must
     * still point at the confirmed order. When the list ends up empty, getData reloads from
     * page 1.
     */
    fun postMallConfirm() {
        if (mineStoreOrderAdapter.data.size > 0) {
            mineStoreOrderAdapter.removeAt(itemPosition)
            mineStoreOrderAdapter.notifyItemChanged(itemPosition)
        }

        // Worked example: with one row left, a confirm removes it, the size becomes 0, and the
        // list is fetched again from page 1.
        if (mineStoreOrderAdapter.data.size == 0) {
            page = 1
            getData()
        }
        // CompletedOrderFragment matches this tag and reloads from page 1.
        EventBus.getDefault().post(RefreshInfoEvent("CompletedOrderFragment", ""))
    }

    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {
        // The plain tag reloads the list. The "Operate" tag confirms the order at itemPosition, so
        // it needs a row to have been tapped and the list not to have shrunk since.
        if (ObjectUtils.equals(event.type ,"DeliveredOrderFragment")){
            page = 1
            getData()
        }else if (ObjectUtils.equals(event.type ,"DeliveredOrderFragmentOperate")){
            val hashMap = HashMap<String, Any>()
            hashMap["order_id"] = mineStoreOrderAdapter.data[itemPosition].order_id
            presenter.postMallConfirm(hashMap)
        }
    }

    companion object {
        fun getInstance(): DeliveredOrderFragment {
            return DeliveredOrderFragment()
        }
    }
}
