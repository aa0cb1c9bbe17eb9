/*
 * Shows a paged list of Hot records, either demands or supplies depending on requestType, lets the
 * user delete the selected rows, and offers call and copy actions on each row's phone number. The
 * presenter fetches each page, and the rows come back through getDemandData or getSupplyData,
 * which either replace or extend the adapter's list. The fields page and loadedPage are shared by
 * the refresh, load-more, retry and delete paths. The ids buffer is rebuilt on each delete click,
 * and delSuccess reloads from page 1.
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
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.extension.adapter.DemandSupplyListAdapter
import com.obtalix.easytuoke.extension.presenter.DemandSupplyListPresenter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_mine_demand.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DemandSupplyListActivity : BaseMvpActivity<DemandSupplyListPresenter>() {
    /**
     * 1-我的需求,2-我的供应
     */
    private var requestType = ""

    private val adapter: DemandSupplyListAdapter = DemandSupplyListAdapter()
    override fun getLayoutId(): Int {
        return R.layout.activity_mine_demand
    }

    override fun getP(): DemandSupplyListPresenter {
        // The presenter gets this activity as its view, so it can later call getDemandData,
        // getSupplyData or delSuccess.
        return DemandSupplyListPresenter().apply {
            setView(this@DemandSupplyListActivity)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        rv.layoutManager = linearLayoutManager
        rv.adapter = adapter
    }

    override fun initData(bundle: Bundle?) {
        adapter.select = true
        // If bundle is null, requestType stays empty and getData requests nothing. A bundle
        // without the key gives "1".
        bundle?.let {
            requestType = it.getString("requestType", "1")
        }
        getData()
    }


    override fun addListener() {
        rxTitle.setLeftFinish(this)
        rxTitle.setRightOnClickListener {
            // The same builder is reused on every click, so it is emptied first or earlier ids
            // would be sent again.
            ids.delete(0, ids.length)
            for (data in adapter.data) {
                if (data.select) {
                    ids.append(data.id).append(",")
                }
            }
            // With no row selected, only a toast is shown and no delete request is sent.
            if (ids.isEmpty()) {
                if (requestType == "1") {
                    ToastUtils.showShort("请选择要删除的需求")
                } else if (requestType == "2") {
                    ToastUtils.showShort("请选择要删除的供应")
                }
                return@setRightOnClickListener
            }
            // Drops the trailing comma: selected ids 12 and 7 build "12,7," and become "12,7".
            ids.deleteCharAt(ids.length - 1)
            //调用接口
            val paramMap: MutableMap<String, Any> =
                HashMap()
            paramMap["id"] = "$ids"
            if (requestType == "1") {
                presenter.demandDel(paramMap)
            } else if (requestType == "2") {
                presenter.supplyDel(paramMap)
            }
        }
        smartRefresh.setOnRefreshListener {
            page = 1
            getData()
        }
        smartRefresh.setOnLoadMoreListener {
            // This uses loadedPage rather than page, so a load-more that returned no rows asks for
            // the same page again next time.
            page = loadedPage + 1
            getData()
        }
        multipleStatusView.setOnRetryClickListener {
            page = 1
            getData()
        }

        adapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            bundle.putString("requestType", requestType)
            bundle.putString("id", adapter.data[position].id)
            startActivity(DemandSupplyDetailsActivity::class.java, bundle)
        }
        // The child click listener only fires for the view ids registered here.
        adapter.addChildClickViewIds(R.id.callLL, R.id.copyLL)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val hot = adapter.data[position] as Hot
            val phoneNum = hot.mobile
            when (view.id) {
                R.id.callLL -> {
                    // requestPermissionsForResult suspends, so it runs in a coroutine.
                    // PhoneUtils.call is reached only if the request returns without throwing
                    // InlineRequestPermissionException.
                    CoroutineScope(Dispatchers.Main).launch {
                        try {
                            requestPermissionsForResult(
                                this@DemandSupplyListActivity,
                                *Common.permissionsCallPhone
                            )
                            PhoneUtils.call(phoneNum)
                        } catch (e: InlineRequestPermissionException) {
                            ToastUtils.showShort("请同意拨打电话权限")
                        }
                    }
                }
                R.id.copyLL -> {
                    // Copies the raw mobile value to the clipboard under the label "Label".
                    ClipboardUtils.copyText("Label", phoneNum)
                    ToastUtils.showShort("复制成功")
                }
            }
        }
    }

    /**
     * An unrecognised requestType requests neither list.
     */
    private fun getData() {
        if (requestType == "1") {
            presenter.demandLists(page)
        } else if (requestType == "2") {
            presenter.supplyLists(page)
        }
    }

    /**
     * Hands the base class a transformer bound to smartRefresh.
     */
    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(smartRefresh)
    }

    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this@DemandSupplyListActivity)
    }
    private val ids: StringBuilder= StringBuilder()
    private var page = 1
    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1

    fun getDemandData(result: List<Hot>) {
        if (ObjectUtils.isNotEmpty(result)) {
            // loadedPage advances only when rows arrive. For example, if page 3 comes back empty,
            // loadedPage stays 2.
            loadedPage = page
            multipleStatusView.showContent()
            rxTitle.setRightTextVisibility(true)
            // Page 1 replaces the whole list, and later pages are appended.
            if (page == 1) {
                adapter.setList(result)
            } else {
                adapter.addData(result)
            }
        } else if (page == 1) {
            multipleStatusView.showEmpty()
            rxTitle.setRightTextVisibility(false)
        }
    }

    /**
     * Same handling as getDemandData, applied to supply results.
     */
    fun getSupplyData(result: List<Hot>) {
        if (ObjectUtils.isNotEmpty(result)) {
            loadedPage = page
            multipleStatusView.showContent()
            rxTitle.setRightTextVisibility(true)
            if (page == 1) {
                adapter.setList(result)
            } else {
                adapter.addData(result)
            }
        } else if (page == 1) {
            multipleStatusView.showEmpty()
            rxTitle.setRightTextVisibility(false)
        }
    }

    fun delSuccess() {
        ToastUtils.showShort("删除成功")
        // Reloads the list from the first page.
        page = 1
        getData()
    }

}
