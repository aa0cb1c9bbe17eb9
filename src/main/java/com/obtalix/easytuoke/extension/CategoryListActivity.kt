/*
 * Shows a paged list of demand or supply entries for one category or keyword, asking the presenter
 * for each page and taking results through the two public list methods. The start bundle fixes
 * requestType, which getData uses to choose the demand or supply request; refresh and retry
 * restart at page 1 while load-more asks for loadedPage + 1. A non-empty result replaces the list
 * on page 1 and appends otherwise. Row taps open the detail screen, and the call and copy buttons
 * use the entry's mobile number, masked unless openVIP is nonzero.
 */
package com.obtalix.easytuoke.extension

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.SPUtils
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.extension.adapter.DemandSupplyListAdapter
import com.obtalix.easytuoke.extension.presenter.DemandSupplyCategoryListPresenter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_category_list.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CategoryListActivity : BaseMvpActivity<DemandSupplyCategoryListPresenter>() {

    /**
     * "1" sends demand requests and "2" supply requests; any other value, including the empty
     * string kept when initData gets a null bundle, makes getData send nothing.
     */
    private var requestType = ""
    private var categoryId = ""
    private var keywords = ""
    private var title = ""
    private val adapter = DemandSupplyListAdapter()

    /**
     * Page number sent by the next getData call.
     */
    private var page = 1
    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1

    /**
     * Read and written through SPUtils under the key "openVIP", defaulting to 0, which selects the
     * masked phone number.
     */
    var openVIP by SPUtils("openVIP", 0)

    override fun getLayoutId(): Int {
        return R.layout.activity_category_list
    }

    override fun getP(): DemandSupplyCategoryListPresenter {
        return DemandSupplyCategoryListPresenter().also { it.setView(this) }
    }

    override fun initView(savedInstanceState: Bundle?) {
        rv.layoutManager = linearLayoutManager
        rv.adapter = adapter
    }

    private val linearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            requestType = bundle.getString("requestType", "1")
            categoryId = bundle.getString("categoryId", "")
            keywords = bundle.getString("keywords", "")
            title = bundle.getString("title", "")
        }
        rxTitle.setTitle(title)
        getData()
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)

        smartRefresh.setOnRefreshListener {
            page = 1
            getData()
        }
        smartRefresh.setOnLoadMoreListener {
            // Starting from loadedPage means a page that came back empty is asked for again on the
            // next load-more.
            page = loadedPage + 1
            getData()
        }

        multipleStatusView.setOnRetryClickListener {
            page = 1
            getData()
        }
        adapter.setOnItemClickListener { _, _, position ->
            val bun = Bundle()
            bun.putString("requestType", requestType)
            bun.putString("id", (adapter.data[position] as Hot).id)
            startActivity(DemandSupplyDetailsActivity::class.java, bun)
        }
        adapter.addChildClickViewIds(R.id.callLL, R.id.copyLL)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as Hot

            // Non-VIP users only get a masked number
            var phone = ""
            if (openVIP == 0) {
                // Numbers starting with "1" keep the first three digits and everything from index
                // 7, so "13812345678" becomes "138****5678".
                phone = if (item.mobile.startsWith("1")) {
                    item.mobile.substring(0, 3) + "****" + item.mobile.substring(
                        7,
                        item.mobile.length
                    )
                } else {
                    // Other numbers keep two leading characters and the two before the last one,
                    // so "0101234567" becomes "01****56".
                    item.mobile.substring(0, 2) + "****" + item.mobile.substring(
                        item.mobile.length - 3,
                        item.mobile.length - 1
                    )
                }
            } else {
                phone = item.mobile
            }

            when (view.id) {
                R.id.callLL -> {
                    // requestPermissionsForResult suspends until the user answers; a refusal
                    // arrives as InlineRequestPermissionException, which is caught so a toast
                    // appears and no call is placed.
                    CoroutineScope(Dispatchers.Main).launch {
                        try {
                            requestPermissionsForResult(
                                this@CategoryListActivity,
                                *Common.permissionsCallPhone
                            )
                            PhoneUtils.call(phone)
                        } catch (e: InlineRequestPermissionException) {
                            ToastUtils.showShort("请同意拨打电话权限")
                        }
                    }
                }
                R.id.copyLL -> {
                    // Copies the same masked or full number that the call button would dial.
                    ClipboardUtils.copyText("Label", phone)
                    ToastUtils.showShort("复制成功")
                }
            }
        }
    }

    /**
     * Binds the request stream to this screen's refresh layout.
     */
    override fun <VT : Any?> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(smartRefresh)
    }

    /**
     * Binds the request stream to this screen's status view.
     */
    override fun <VT : Any?> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    private fun getData() {
        // Request parameters: category id, keywords and the current page number.
        val map = HashMap<String, Any>()
        map["cate_id"] = categoryId
        map["keywords"] = keywords
        map["page"] = page
        when (requestType) {
            "1" -> {
                presenter.demandCategoryLists(map)
            }
            "2" -> {
                presenter.supplyCategoryLists(map)
            }
        }
    }

    /**
     * Only a page with rows updates loadedPage; an empty first page shows the empty state, and an
     * empty later page steps page back, so a failed load-more from page 3 to 4 leaves page at 3.
     */
    fun getDemandCategoryListData(data: List<Hot>) {
        if (ObjectUtils.isNotEmpty(data)) {
            loadedPage = page
            multipleStatusView.showContent()
            if (page == 1) {
                adapter.setList(data)
            } else {
                adapter.addData(data)
            }
        } else if (page == 1) {
            multipleStatusView.showEmpty()
        } else {
            multipleStatusView.showContent()
            page--
        }
    }

    /**
     * Same page handling as the demand list, applied to supply results.
     */
    fun getSupplyCategoryListData(data: List<Hot>) {
        if (ObjectUtils.isNotEmpty(data)) {
            loadedPage = page
            multipleStatusView.showContent()
            if (page == 1) {
                adapter.setList(data)
            } else {
                adapter.addData(data)
            }
        } else if (page == 1) {
            multipleStatusView.showEmpty()
        } else {
            multipleStatusView.showContent()
            page--
        }
    }
}
