/*
 * Shows a paged vertical list of lock-customer entries for one category, passed in through
 * getInstance as "type". getData sends cate_id and page to the presenter, and the presenter hands
 * the rows back to getLockCustomerList. page holds the page being requested, while loadedPage only
 * moves forward when rows arrive, so an empty load-more does not skip a page. Tapping a row opens
 * its module through ActivityUtil. The smartRefresh and multipleStatusView widgets are exposed as
 * Rx transformers through the base-class overrides.
 */
package com.obtalix.easytuoke.home.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseMvpFragment
import com.gartetix.lib_base.bean.LockCustomerBean
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.obtalix.easytuoke.ActivityUtil
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.adapter.CloudLockGuestAdapter
import com.obtalix.easytuoke.home.presenter.CloudLockGuestPresenter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.fragment_mine_store_order.*

class CloudLockGuestFragment : BaseMvpFragment<CloudLockGuestPresenter>() {
    // Category id sent as cate_id; it stays 0 until initData reads the arguments.
    private var type: Int = 0
    private val cloudLockGuestAdapter = CloudLockGuestAdapter()
    // Page for the next getData call; refresh and retry reset it to 1.
    private var page = 1
    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1

    companion object {
        /**
         * The type goes into the arguments bundle, which Android keeps when the fragment is
         * recreated.
         */
        fun getInstance(type: Int): CloudLockGuestFragment {
            val fragment = CloudLockGuestFragment()
            var bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        rv.apply {
            layoutManager = linearLayoutManager
            adapter = cloudLockGuestAdapter
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_store_order
    }

    override fun initData() {
        arguments?.let {
            type = it.getInt("type")
        }
    }

    // The first page is requested only once, when the fragment first becomes visible.
    override fun onLazyLoadOnce() {
        getData()
    }

    override fun addListener() {
        smartRefresh.setOnRefreshListener {
            page = 1
            getData()
        }
        smartRefresh.setOnLoadMoreListener {
            // Example: after pages 1 and 2 return rows, loadedPage is 2 and this requests 3. If
            // page 3 comes back empty, the next load-more asks for 3 again.
            page = loadedPage + 1
            getData()
        }
        multipleStatusView.setOnRetryClickListener {
            page = 1
            getData()
        }
        cloudLockGuestAdapter.setOnItemClickListener { adapter, view, position ->
            val dataBean = (adapter.data[position] as LockCustomerBean.Data)
            // The entry's module, mdata and title are passed through, and share is passed as JSON.
            ActivityUtil.startActivity(
                activity as BaseActivity,
                dataBean.module,
                dataBean.mdata,
                dataBean.title,
                GsonUtils.toJson(dataBean?.share)
            )
        }
    }

    private fun getData() {
        val map: MutableMap<String, Any> = HashMap()
        map["cate_id"] = type
        map["page"] = page
        presenter.getLockCustomerList(map)
    }

    override fun <VT : Any?> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer<VT>(smartRefresh)
    }

    override fun <VT : Any?> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer<VT>(multipleStatusView)
    }

    // Page 1 replaces the adapter contents and later pages append. An empty page 1 shows the empty
    // state without clearing the adapter, and an empty later page changes nothing.
    fun getLockCustomerList(data: List<LockCustomerBean.Data>) {
        if (data.isNotEmpty()) {
            multipleStatusView.showContent()
            // loadedPage is set only here, when rows arrived.
            loadedPage = page
            if (page == 1)
                cloudLockGuestAdapter.setList(data)
            else
                cloudLockGuestAdapter.addData(data)
        } else if (page == 1) {
            multipleStatusView.showEmpty()
        }

    }

    override fun getP(): CloudLockGuestPresenter {
        return CloudLockGuestPresenter().apply {
            setView(this@CloudLockGuestFragment)
        }
    }

    // The layout manager is lazy, so activity is read when initView first uses it.
    private val linearLayoutManager by lazy { LinearLayoutManager(activity) }
}
