/*
 * A fragment that shows a paged horizontal grid of demand categories above a vertical, paginated
 * list of supply entries. SupplyPresenter fills them through getSupplyData and supplyIndexLists.
 * Loading starts once on lazy load and runs again on pull-to-refresh or on a matching
 * RefreshInfoEvent, while load-more asks for the page after loadedPage. Search, category taps,
 * list taps and the mineSupply button open other activities with a Bundle whose requestType is
 * "2". The listeners and the result callback share page and loadedPage, so page must be set before
 * each supplyIndexLists request.
 */
package com.obtalix.easytuoke.extension

import android.os.Bundle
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
import com.gartetix.lib_base.bean.DemandCategoryBean
import com.gartetix.lib_base.bean.DemandSupplyBean
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.SPUtils
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.utils.singleClick
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.extension.adapter.ExtensionGridAdapter
import com.obtalix.easytuoke.extension.adapter.NewDemandAdapter
import com.obtalix.easytuoke.extension.presenter.SupplyPresenter
import com.gcssloop.widget.PagerGridLayoutManager
import com.gcssloop.widget.PagerGridSnapHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SupplyFargment : BaseMvpFragment<SupplyPresenter>() {
    private var extensionGridAdapter = ExtensionGridAdapter()
    private val demandAdapter = NewDemandAdapter()
    /**
     * Page most recently requested; supplyIndexLists reads it to decide whether to replace or
     * append rows.
     */
    private var page = 1
    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1
    /**
     * Read and written through SPUtils under the key "openVIP" with default 0; the child click
     * handler masks phone numbers while it is 0.
     */
    var openVIP by SPUtils("openVIP", 0)

    private val gridLayoutManager: GridLayoutManager by lazy { GridLayoutManager(activity, 4) }

    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(activity) }

    companion object {
        fun getInstance() = SupplyFargment()
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        // Two rows of four columns per page, paged sideways, so each page shows eight categories;
        // the snap helper settles scrolling on whole pages.
        val pagerGridLayoutManager = PagerGridLayoutManager(2, 4, PagerGridLayoutManager.HORIZONTAL)
        rootView.findViewById<RecyclerView>(R.id.rv).layoutManager = pagerGridLayoutManager

        val pagerGridSnapHelper = PagerGridSnapHelper()
        pagerGridSnapHelper.attachToRecyclerView(rootView.findViewById<RecyclerView>(R.id.rv))
        rootView.findViewById<RecyclerView>(R.id.rv).adapter = extensionGridAdapter

        rootView.findViewById<RecyclerView>(R.id.supplyRv).layoutManager = linearLayoutManager
        rootView.findViewById<RecyclerView>(R.id.supplyRv).adapter = demandAdapter
    }

    override fun onLazyLoadOnce() {
        // The first load always uses page 1, so the list is replaced rather than appended.
        presenter.supply()
        presenter.supplyIndexLists(page)
    }

    override fun addListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            .setOnRefreshListener {
                // Resetting to 1 makes the incoming rows replace the list; loadedPage is only
                // updated once rows arrive.
                page = 1
                presenter.supply()
                presenter.supplyIndexLists(page)
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            .setOnLoadMoreListener {
                // With pages 1 and 2 shown, loadedPage is 2 and page 3 is requested; if page 3
                // comes back empty, loadedPage stays 2, so the next load-more asks for page 3
                // again.
                page = loadedPage + 1
                presenter.supplyIndexLists(page)
            }

        requireView().findViewById<TextView>(R.id.searchTv).singleClick {
            val searchKey = requireView().findViewById<EditText>(R.id.searchEdit).text.toString()
            // A blank keyword only shows a toast and opens nothing.
            if (ObjectUtils.isEmpty(searchKey)) {
                ToastUtils.showShort("请输入搜索关键字")
            } else {
                val vt = requireView().findViewById<EditText>(R.id.searchEdit)
                hideKeyboard(vt)
                val bundle = Bundle()
                // A keyword search sends an empty categoryId and uses the keyword as both keywords
                // and title.
                bundle.putString("requestType", "2")
                bundle.putString("categoryId", "")
                bundle.putString("keywords", searchKey)
                bundle.putString("title", searchKey)
                startActivity(CategoryListActivity::class.java, bundle)
            }
        }

        requireView().findViewById<EditText>(R.id.searchEdit).setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchKey = requireView().findViewById<EditText>(R.id.searchEdit).text.toString()
                if (ObjectUtils.isEmpty(searchKey)) {
                    ToastUtils.showShort("请输入搜索关键字")
                } else {
                    val vt = requireView().findViewById<EditText>(R.id.searchEdit)
                    hideKeyboard(vt)
                    val bundle = Bundle()
                    bundle.putString("requestType", "2")
                    bundle.putString("categoryId", "")
                    bundle.putString("keywords", searchKey)
                    bundle.putString("title", searchKey)
                    startActivity(CategoryListActivity::class.java, bundle)
                }
                true
            } else {
                false
            }
        }

        extensionGridAdapter.setOnItemClickListener { adapter, view, position ->
            val extensionBean: DemandCategoryBean =
                extensionGridAdapter.data[position] as DemandCategoryBean
            val searchKey = requireView().findViewById<EditText>(R.id.searchEdit).text.toString()
            val bundle = Bundle()
            bundle.putString("requestType", "2")
            bundle.putString("categoryId", extensionBean.cate_id)
            bundle.putString("keywords", searchKey)
            bundle.putString("title", extensionBean.cate_name)
            startActivity(CategoryListActivity::class.java, bundle)
        }

        requireView().findViewById<ImageView>(R.id.haveSupply).singleClick {
            startActivity(HaveSupplyActivity::class.java)
        }

        requireView().findViewById<ImageView>(R.id.mineSupply).singleClick {
            val bundle = Bundle()
            bundle.putString("requestType", "2")
            startActivity(DemandSupplyListActivity::class.java, bundle)
        }

        demandAdapter.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            bundle.putString("requestType", "2")
            bundle.putString("id", demandAdapter.data[position].id)
            startActivity(DemandSupplyDetailsActivity::class.java, bundle)
        }

        // These ids must be registered, or the child click listener below never fires for them.
        demandAdapter.addChildClickViewIds(R.id.callLL, R.id.copyLL)
        demandAdapter.setOnItemChildClickListener { adapter, view, position ->
            val hot = demandAdapter.data[position]
            val mobile = hot.mobile
            // Non-VIP users only get a masked number
            val number = if (openVIP == 0) {
                if (mobile.startsWith("1")) {
                    mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length)
                } else {
                    val len = mobile.length
                    mobile.substring(0, 2) + "****" +
                            mobile.substring(len - 3, len - 1)
                }
            } else {
                mobile
            }
            when (view.id) {
                // The permission request runs in a Main-thread coroutine before dialing; a denial
                // arrives as InlineRequestPermissionException and only shows a toast.
                R.id.callLL -> CoroutineScope(Dispatchers.Main).launch {
                    try {
                        this@SupplyFargment.requestPermissionsForResult(*Common.permissionsCallPhone)
                        PhoneUtils.call(number)
                    } catch (e: InlineRequestPermissionException) {
                        ToastUtils.showShort("请同意拨打电话权限")
                    }
                }
                R.id.copyLL -> {
                    // Copies the same possibly masked number that would be dialed.
                    ClipboardUtils.copyText("Label", number)
                    ToastUtils.showShort("复制成功")
                }
            }
        }
    }

    fun getSupplyData(data: DemandSupplyBean) {
        extensionGridAdapter.setList(data.category)
    }

    fun supplyIndexLists(result: List<Hot>) {
        // Non-empty rows advance loadedPage to page, then replace the list on page 1 or append on
        // later pages. An empty result clears the list only on page 1 and always sets the empty
        // view.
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

    override fun getLayoutId() = R.layout.fragment_extension_supply

    override fun getP(): SupplyPresenter {
        // The presenter gets this fragment as its view, so it can call getSupplyData and
        // supplyIndexLists.
        return SupplyPresenter().also { it.setView(this) }
    }

    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        // Gives the base class a transformer built around the smartRefresh layout for presenter
        // observables.
        return SmartRefreshTransformer(requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh))
    }

    /**
     * Returning true registers onPersonalSuccess for events.
     */
    override fun useEventBus() = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {
        // Only events typed "SupplyFargment" reload, and the reload repeats the pull-to-refresh
        // sequence from page 1.
        if (ObjectUtils.equals(event.type, "SupplyFargment")) {
            page = 1
            presenter.supply()
            presenter.supplyIndexLists(page)
        }
    }
}
