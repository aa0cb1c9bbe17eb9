/*
 * Shows a paged list of school entries for one category, and opens an entry's detail screen when
 * its row is tapped. The category id is passed in through the fragment's arguments and is sent
 * with every page request. Paging works as in the circle fragment: page 1 replaces the list, and
 * load-more requests loadedPage + 1 and appends. Rows come back through getSchoolListIndex.
 */
package com.obtalix.easytuoke.home.school

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ObjectUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseMvpFragment
import com.gartetix.lib_base.bean.SchoolListIndexBean
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.view.MultipleStatusView
import com.obtalix.easytuoke.ActivityUtil
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.presenter.HomeSchoolListPresenter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer

class HomeSchoolFragment : BaseMvpFragment<HomeSchoolListPresenter>() {
    companion object {
        /**
         * Stores the category under "cate_id", the key initData reads back.
         */
        fun getInstance(cateId: Int): HomeSchoolFragment {
            val homeSchoolFragment = HomeSchoolFragment()
            val bundle = Bundle()
            bundle.putInt("cate_id", cateId)
            homeSchoolFragment.arguments = bundle
            return homeSchoolFragment
        }
    }

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private var cateId = 0
    private var page = 1
    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1
    private val homeSchoolListAdapter = HomeSchoolListAdapter()
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(activity)
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = homeSchoolListAdapter
    }

    /**
     * Runs before any request, so getData always has the category set. Bundle.getInt gives 0 when
     * the key is absent.
     */
    override fun initData() {
        if (null != arguments) {
            cateId = arguments?.getInt("cate_id")!!
        }
    }

    /**
     * The first request asks for page 1 of the current category.
     */
    override fun onLazyLoadOnce() {
        getData()
    }

    override fun addListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
            page = 1
            getData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadMoreListener {
            // Set past the last shown page before the request, so the response is appended as the
            // next page.
            page = loadedPage + 1
            getData()
        }
        requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView).setOnRetryClickListener {
            page = 1
            getData()
        }
        // Reads the tapped row's module and mdata and hands them to ActivityUtil. The host
        // activity must be a BaseActivity for the cast to succeed.
        homeSchoolListAdapter.setOnItemClickListener { adapter, view, position ->
            val data = homeSchoolListAdapter.data[position]
            ActivityUtil.startActivity(
                activity as BaseActivity,
                data.module,
                data.mdata,
                "详情"
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_store_order
    }

    override fun getP(): HomeSchoolListPresenter {
        val homeSchoolListPresenter =
            HomeSchoolListPresenter()
        homeSchoolListPresenter.setView(this)
        return homeSchoolListPresenter
    }

    /**
     * Each request carries both the category and the page, so refresh and load-more stay within
     * the same category.
     */
    private fun getData() {
        val map = mutableMapOf<String, Any>()
        map.put("cate_id", cateId)
        map.put("page", page)
        presenter.getSchoolListIndex(map)
    }

    /**
     * Receives one page of entries for the page value set before the request.
     */
    fun getSchoolListIndex(data: List<SchoolListIndexBean.Data>) {
        // A non-empty page 1 replaces the list and later pages append. An empty result shows the
        // empty state only on page 1.
        if (ObjectUtils.isNotEmpty(data)) {
            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView).showContent()
            // Records the page that produced rows, so with loadedPage 4 the next load-more asks
            // for page 5. An empty page leaves loadedPage unchanged.
            loadedPage = page
            if (page == 1) {
                homeSchoolListAdapter.setList(data)
            } else {
                homeSchoolListAdapter.addData(data)
            }
        } else if (page == 1) {
            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView).showEmpty()
        }
    }

    /**
     * Wraps the refresh layout in an Rx transformer, looked up from the view each time this method
     * is called.
     */
    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer<VT>(requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh))
    }

    /**
     * Wraps the multiple-status view in an Rx transformer, so request state can be shown on it.
     */
    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer<VT>(requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView))
    }
}
