/*
 * Shows a paged, filterable list of source records and lets the user open one, delete one or clear
 * them all. Every list request goes through getData, which sends the current type and page to
 * SourcePresenter, and the presenter answers through getSearchSourceRegulate, getSearchDelete and
 * getBatchDelete on this fragment. Refresh, retry, a filter change and batch clear all reset page
 * to 1 so the response replaces the list, while load-more asks for loadedPage + 1 so the response
 * is appended. itemPosition carries the clicked row from the delete click to the delete response.
 */
package com.obtalix.easytuoke.source

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpFragment
import com.gartetix.lib_base.bean.SourceRegulateBean
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.adapter.SourceRegulateChildAdapter
import com.obtalix.easytuoke.home.sourceRegulate.EnterpriseOperationActivity
import com.obtalix.easytuoke.home.sourceRegulate.SourceRegulateOperationActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.fragment_source.*

class SourceFragment : BaseMvpFragment<SourcePresenter>() {

    companion object {
        fun getInstance(): SourceFragment {
            return SourceFragment()
        }
    }

    // Filter index sent as the type parameter; it is the position picked in the filter popup, 0
    // for the first label.
    private var type = 0
    private val sourceRegulateChildAdapter = SourceRegulateChildAdapter()
    // Page sent with the next request; getSearchSourceRegulate reads it again when the response
    // arrives to choose between replacing and appending rows.
    private var page = 1

    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1
    // Row chosen for single delete, -1 until a delete button is clicked.
    private var itemPosition = -1
    private val linearLayoutManager by lazy { LinearLayoutManager(activity) }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        rv.layoutManager = linearLayoutManager
        rv.adapter = sourceRegulateChildAdapter
    }

    override fun onLazyLoadOnce() {
        getData()
    }

    override fun addListener() {
        //点击清除
        rxTitle.setRightOnClickListener {
            presenter.getBatchDelete()
        }

        //刷新加载
        smartRefresh.setOnRefreshListener {
            page = 1
            getData()
        }
        //刷新加载
        smartRefresh.setOnLoadMoreListener {
            // Set past the last shown page before the request, so the response arrives with
            // page > 1 and is appended to the list.
            page = loadedPage + 1
            getData()
        }
        //重试加载
        multipleStatusView.setOnRetryClickListener {
            page = 1
            getData()
        }

        //设置删除点击子Id
        sourceRegulateChildAdapter.addChildClickViewIds(R.id.itemSourceRegulateParentDel)
        //单个删除
        sourceRegulateChildAdapter.setOnItemChildClickListener { adapter, view, position ->
            itemPosition = position
            val params = HashMap<String, Any>()
            // The id of the row at the clicked position is the only parameter of the delete
            // request.
            params["id"] = (sourceRegulateChildAdapter.data[position] as SourceRegulateBean.Data).id
            presenter.getSearchDelete(params)
        }

        //查看资源或者详情
        sourceRegulateChildAdapter.setOnItemClickListener { _, _, position ->
            val data = sourceRegulateChildAdapter.data[position] as SourceRegulateBean.Data
            // Rows whose type is 4 open EnterpriseOperationActivity and all others open
            // SourceRegulateOperationActivity, both receiving the row id under the key id.
            val bundle = Bundle()
            bundle.putInt("id", data.id)
            //是否是企业跳转
            if (data.type == 4) {
                startActivity(EnterpriseOperationActivity::class.java, bundle)
            } else {
                startActivity(SourceRegulateOperationActivity::class.java, bundle)
            }
        }

        //筛选
        val view = sourceFiltrateTv
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                // A click counts only if more than 1000 ms have passed since the time stored on
                // this view by setLastClickTime, which drops double taps; Checkable views skip
                // that check.
                if (currentTimeMillis - getLastClickTime(view) > 1000 || view is Checkable) {
                    setLastClickTime(view, currentTimeMillis)
                    XPopup.Builder(activity)
                        .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140f))
                        .isDestroyOnDismiss(true)
                        .asCenterList("请选择来源", arrayOf<String>("全部来源", "全网采集", "精准采集", "附近客源", "企探探"),
                            object : OnSelectListener {
                                override fun onSelect(position: Int, text: String) {
                                    // The picked position becomes the type directly, so reordering
                                    // the labels changes the type sent for each label; page resets
                                    // so the filtered list replaces the old one.
                                    type = position
                                    sourceFiltrateTv.setText(text)
                                    page = 1
                                    getData()
                                }
                            })
                        .show()
                }
            }
        })
    }

    /**
     * 请求数据
     */
    fun getData() {
        val params = HashMap<String, Any>()
        params["type"] = type
        params["page"] = page
        presenter.getSearchSourceRegulate(params)
    }

    /**
     * 批量删除成功
     */
    fun getBatchDelete(result: Boolean) {
        ToastUtils.showShort("清除成功")
        //重新请求数据
        page = 1
        getData()
    }

    /**
     * 删除成功
     */
    fun getSearchDelete(result: Boolean) {
        ToastUtils.showShort("删除成功")
        // Removes the row remembered at click time; if that empties the adapter, the empty state
        // replaces the list.
        if (itemPosition != -1) {
            //更新UI
            sourceRegulateChildAdapter.removeAt(itemPosition)
        }
        //没有数据 展示空
        if (sourceRegulateChildAdapter.data.size == 0) {
            multipleStatusView.showEmpty()
        }
    }

    /**
     * 请求数据列表
     */
    fun getSearchSourceRegulate(data: List<SourceRegulateBean.Data>) {
        // Non-empty rows mark page as loaded. An empty page 1 shows the empty state, while an
        // empty later page changes nothing and leaves loadedPage as it was, e.g. with loadedPage 2
        // load-more requests page 3, and if page 3 is empty the next load-more requests page 3
        // again.
        if (ObjectUtils.isNotEmpty(data)) {
            loadedPage = page
            multipleStatusView.showContent()
            if (page == 1) {
                //下拉刷新
                sourceRegulateChildAdapter.setList(data)
            } else {
                //上拉加载
                sourceRegulateChildAdapter.addData(data)
            }
        } else if (page == 1) {
            multipleStatusView.showEmpty()
        }
    }

    // Built on this fragment's smartRefresh so the presenter can compose it into the list request.
    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer<VT>(smartRefresh)
    }

    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer<VT>(multipleStatusView)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_source
    }

    // Creates the presenter and links it back to this fragment, which it calls with each response.
    override fun getP(): SourcePresenter {
        val presenter = SourcePresenter()
        presenter.setView(this)
        return presenter
    }

    override fun initData() {

    }
}
