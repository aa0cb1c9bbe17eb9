/*
 * Shows a paged grid of demand categories above a list of demand entries, with pull-to-refresh,
 * load-more, keyword search and call or copy actions on each entry's phone number. The first lazy
 * load, a pull-to-refresh and a matching RefreshInfoEvent all ask the presenter for categories and
 * for list page 1. The presenter answers through getDemandData and demandIndexLists. The fields
 * page and loadedPage carry paging state between a request and its callback, which decides whether
 * rows replace or extend the list.
 */
package com.obtalix.easytuoke.extension

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpFragment
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.DemandSupplyBean
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.SPUtils
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.extension.adapter.ExtensionGridAdapter
import com.obtalix.easytuoke.extension.adapter.NewDemandAdapter
import com.obtalix.easytuoke.extension.presenter.DemandPresenter
import com.gcssloop.widget.PagerGridLayoutManager
import com.gcssloop.widget.PagerGridSnapHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.ObservableTransformer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DemandFargment : BaseMvpFragment<DemandPresenter>() {

    companion object {
        fun getInstance(): DemandFargment {
            return DemandFargment()
        }
    }

    /**
     * Filled only by getDemandData; its rows feed the category click handler.
     */
    private var extensionGridAdapter = ExtensionGridAdapter()

    private val demandAdapter = NewDemandAdapter()

    override fun initData() {

    }

    /**
     * Page of the most recent list request; demandIndexLists reads it to choose between replacing
     * and appending rows.
     */
    private var page = 1
    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1

    /**
     * Stored under the "openVIP" key with default 0; while it equals 0 the phone numbers used for
     * call and copy are masked.
     */
    var openVIP by SPUtils("openVIP", 0)

    private val gridLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(activity, 4)
    }

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(activity)
    }

    /**
     * The category grid gets a paging layout plus a snap helper so scrolling settles on whole
     * pages, while the demand list uses a plain vertical layout.
     */
    override fun initView(savedInstanceState: Bundle?, rootView: View) {

        val pagerGridLayoutManager = PagerGridLayoutManager(2, 4, 1)
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = pagerGridLayoutManager
        val pagerSnapHelper = PagerGridSnapHelper()
        pagerSnapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv))

        requireView().findViewById<RecyclerView>(R.id.rv).adapter = extensionGridAdapter

        requireView().findViewById<RecyclerView>(R.id.demandRv).layoutManager = linearLayoutManager

        requireView().findViewById<RecyclerView>(R.id.demandRv).adapter = demandAdapter

    }

    /**
     * Runs once, on the first lazy load; later reloads come from pull-to-refresh or the refresh
     * event.
     */
    override fun onLazyLoadOnce() {
        presenter.demand()
        presenter.demandIndexLists(page = page)
    }

    override fun addListener() {

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
            // Resetting to 1 makes the callback replace the list instead of appending to it.
            page = 1
            presenter.demand()
            presenter.demandIndexLists(page = page)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadMoreListener {
            // Based on loadedPage, not page, so a page that came back empty is asked for again:
            // with loadedPage 3, an empty page 4 leaves loadedPage at 3 and the next load-more
            // requests 4 again.
            page = loadedPage + 1
            presenter.demandIndexLists(page = page)
        }

        requireView().findViewById<EditText>(R.id.searchEdit).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed (true); other editor actions return false so
                // default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val key = requireView().findViewById<EditText>(R.id.searchEdit).text.toString()
                    // A blank keyword only shows a toast; no screen is opened.
                    if (ObjectUtils.isEmpty(key)) {
                        ToastUtils.showShort("请输入搜索关键字")
                    } else {
                        hideKeyboard(requireView().findViewById<EditText>(R.id.searchEdit))
                        val bundle = Bundle()
                        bundle.putString("requestType", "1")
                        // Search by keyword alone: empty category id, and the keyword doubles as
                        // the screen title.
                        bundle.putString("categoryId", "")
                        bundle.putString("keywords", key)
                        bundle.putString("title", key)
                        startActivity(CategoryListActivity::class.java, bundle)
                    }
                    return true
                }
                return false
            }

        })

        // Opens the category with its id and name as title; the current search text goes along as
        // keywords, even when blank.
        extensionGridAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = extensionGridAdapter.data[position]
            val key = requireView().findViewById<EditText>(R.id.searchEdit).text.toString()
            val bundle = Bundle()
            bundle.putString("requestType", "1")
            bundle.putString("categoryId", bean.cate_id)
            bundle.putString("keywords", key)
            bundle.putString("title", bean.cate_name)
            startActivity(CategoryListActivity::class.java, bundle)
        }

        requireView().findViewById<TextView>(R.id.searchTv).singleClick {
            // Same check and extras as the keyboard search action, so both search paths behave
            // identically.
            val key = requireView().findViewById<EditText>(R.id.searchEdit).text.toString()
            if (ObjectUtils.isEmpty(key)) {
                ToastUtils.showShort("请输入搜索关键字")
            } else {
                hideKeyboard(requireView().findViewById<EditText>(R.id.searchEdit))
                val bundle = Bundle()
                bundle.putString("requestType", "1")
                bundle.putString("categoryId", "")
                bundle.putString("keywords", key)
                bundle.putString("title", key)
                startActivity(CategoryListActivity::class.java, bundle)
            }
        }

        requireView().findViewById<ImageView>(R.id.haveDemand).singleClick {
            startActivity(HaveDemandActivity::class.java)
        }

        requireView().findViewById<ImageView>(R.id.mineDemand).singleClick {
            //我发布的需求
            val bundle = Bundle()
            bundle.putString("requestType", "1")
            startActivity(DemandSupplyListActivity::class.java, bundle)
        }

        demandAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            bundle.putString("requestType", "1")
            // The detail screen is found by the entry's id, with the same requestType "1" used by
            // every screen opened here.
            bundle.putString("id", demandAdapter.data[position].id)
            startActivity(DemandSupplyDetailsActivity::class.java, bundle)
        }

        // Child clicks reach the listener below only for views registered here.
        demandAdapter.addChildClickViewIds(R.id.callLL, R.id.copyLL)
        demandAdapter.setOnItemChildClickListener { _, view, position ->
            val item = demandAdapter.data[position]
            // Masked once, before the view is checked, so call and copy use the same number. With
            // openVIP 0, "13812345678" gives "138" + "****" + "5678" = "138****5678". A number not
            // starting with "1", such as "0571123456" (length 10), gives "05" + "****" +
            // substring(7, 9) "45" = "05****45".
            val phoneNum =
                if (ObjectUtils.equals(openVIP, 0)) {
                    if (item.mobile.startsWith("1")) {
                        val substring = item.mobile.substring(0, 3)
                        val substring2 = item.mobile.substring(7, item.mobile.length)
                        "$substring****$substring2"
                    } else {
                        val size = item.mobile.length
                        val substring = item.mobile.substring(0, 2)
                        val substring2 = item.mobile.substring(size - 3, size - 1)
                        "$substring****$substring2"
                    }
                } else {
                    item.mobile
                }

            when (view.id) {
                R.id.callLL -> {
                    //拨打电话
                    CoroutineScope(Dispatchers.Main).launch {
                        try {
                            this@DemandFargment.requestPermissionsForResult(
                                *Common.permissionsCallPhone
                            )
                            PhoneUtils.call(phoneNum)
                        } catch (e: InlineRequestPermissionException) {
                            ToastUtils.showShort("请同意拨打电话权限")
                        }
                    }
                }
                R.id.copyLL -> {
                    //复制电话
                    ClipboardUtils.copyText("Label", phoneNum)
                    ToastUtils.showShort("复制成功")
                }
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_extension_demand
    }

    /**
     * The presenter gets this fragment as its view so it can call getDemandData and
     * demandIndexLists.
     */
    override fun getP(): DemandPresenter {
        val presenter = DemandPresenter()
        presenter.view = this
        return presenter
    }

    fun getDemandData(data: DemandSupplyBean) {
        extensionGridAdapter.setList(data.category)
    }

    /**
     * A non-empty result records page as loadedPage, then replaces rows on page 1 or appends them
     * after it. An empty result clears the list only on page 1, keeps rows already shown on later
     * pages, and sets the empty layout in both cases.
     */
    fun demandIndexLists(result: List<Hot>) {
        if (ObjectUtils.isNotEmpty(result)) {
            loadedPage = page
            if (page == 1) {
                demandAdapter.setList(result)
            } else {
                demandAdapter.addData(result)
            }
        } else {
            if (page == 1) {
                demandAdapter.setList(result)
            }
            demandAdapter.setEmptyView(R.layout.layout_empty_view)
        }
    }

    /**
     * Same reload as pull-to-refresh, but only for events whose type equals "DemandFargment";
     * delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {
        if (ObjectUtils.equals(event.type, "DemandFargment")) {
            page = 1
            presenter.demand()
            presenter.demandIndexLists(page = page)
        }
    }

    /**
     * Opts into EventBus, which onPersonalSuccess needs in order to receive RefreshInfoEvent.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Wraps presenter requests around the smartRefresh layout; the layout is looked up on each
     * call, so this needs the fragment's view to exist.
     */
    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh))
    }

}
