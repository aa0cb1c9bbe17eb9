/*
 * Shows source-management records in a paged list, filtered by a source chosen from a popup, with
 * delete for one row or for all. Refresh, load-more, retry, a filter pick and batch delete each
 * set page (and type) and then call getData, which sends both to the presenter. Replies arrive in
 * the public methods named after each request. page is the page being requested; loadedPage is the
 * last page that returned rows, so an empty load-more does not move paging forward.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.SourceRegulateBean
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.singleClick
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.adapter.SourceRegulateChildAdapter
import com.obtalix.easytuoke.home.presenter.SourceRegulatePresenter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_source_regulate.*

class SourceRegulateActivity : BaseMvpActivity<SourceRegulatePresenter>() {
    // Index of the entry picked in the filter popup, sent as the type parameter; 0 is the first
    // entry and the default.
    private var type = 0

    private val sourceRegulateChildAdapter = SourceRegulateChildAdapter()
    // Page sent by the next getData; refresh, retry, a filter pick and batch delete all reset it
    // to 1.
    private var page = 1
    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1
    // Adapter position of the row whose delete button was tapped last; -1 until any tap, which
    // makes getSearchDelete skip the removal.
    private var itemPosition = -1

    override fun getP(): SourceRegulatePresenter {
        val sourceRegulatePresenter = SourceRegulatePresenter()
        sourceRegulatePresenter.setView(this)
        return sourceRegulatePresenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_source_regulate
    }

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        rv.layoutManager = linearLayoutManager
        rv.adapter = sourceRegulateChildAdapter
    }

    override fun initData(bundle: Bundle?) {
        getData()
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        rxTitle.setRightOnClickListener {
            presenter.getBatchDelete()
        }
        smartRefresh.setOnRefreshListener {
            page = 1
            getData()
        }
        smartRefresh.setOnLoadMoreListener {
            // If pages 1 and 2 loaded, loadedPage is 2 and page 3 is requested; if page 3 comes
            // back empty, loadedPage stays 2, so the next load-more asks for page 3 again.
            page = loadedPage + 1
            getData()
        }
        multipleStatusView.setOnRetryClickListener {
            page = 1
            getData()
        }


        sourceRegulateChildAdapter.addChildClickViewIds(R.id.itemSourceRegulateParentDel)
        sourceRegulateChildAdapter.setOnItemChildClickListener { adapter, view, position ->
            itemPosition = position
            val hashMap = hashMapOf<String, Any>()
            hashMap["id"] = sourceRegulateChildAdapter.data[position].id
            presenter.getSearchDelete(hashMap)
        }

        sourceRegulateChildAdapter.setOnItemClickListener { adapter, view, position ->
            val item = sourceRegulateChildAdapter.data[position]
            val bundle = Bundle()
            bundle.putInt("id", item.id)
            // Records of type 4 open the enterprise screen; every other type opens the general
            // operation screen, and both get the record id.
            if (item.type == 4) {
                startActivity(EnterpriseOperationActivity::class.java, bundle)
            } else {
                startActivity(SourceRegulateOperationActivity::class.java, bundle)
            }

        }


        sourceFiltrateTv.singleClick {
            XPopup.Builder(mContext)
                .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140f))
                .isDestroyOnDismiss(true)
                .asCenterList(
                    "请选择来源",
                    arrayOf("全部来源", "全网采集", "精准采集", "附近客源", "企探探"),
                    object : OnSelectListener {
                        override fun onSelect(position: Int, content: String?) {
                            // The position follows the array order, so picking the third entry
                            // sends type 2; page goes back to 1 so the filtered rows replace the
                            // old ones.
                            type = position
                            sourceFiltrateTv.text = content
                            page = 1
                            getData()
                        }
                    }).show()
        }
    }


    // The map reads type and page when called, so callers must set page before calling.
    fun getData() {
        val  hashMapOf = hashMapOf<String, Any>()
        hashMapOf["type"] = type
        hashMapOf["page"] = page
        presenter.getSearchSourceRegulate(hashMapOf)
    }

    // The flag is not read; the list reloads from page 1 to show the cleared state.
    fun getBatchDelete(any: Boolean) {
        ToastUtils.showShort("清除成功")
        page = 1
        getData()
    }

    // The stored row is removed locally with no reload; once the last row is gone, the empty state
    // is shown.
    fun getSearchDelete(any: Boolean) {
        ToastUtils.showShort("删除成功")
        if (itemPosition != -1) {
            sourceRegulateChildAdapter.removeAt(itemPosition)
        }
        if (sourceRegulateChildAdapter.data.size == 0) {
            multipleStatusView.showEmpty()
        }
    }

    fun getSearchSourceRegulate(data: List<SourceRegulateBean.Data>) {
        // An empty reply shows the empty state only on page 1; an empty load-more page keeps the rows.
        if (ObjectUtils.isNotEmpty(data)) {
            // Updated only on a reply that has rows, which is what lets load-more retry the same
            // page.
            loadedPage = page
            multipleStatusView.showContent()
            if (page == 1) {
                sourceRegulateChildAdapter.setList(data)
            } else {
                sourceRegulateChildAdapter.addData(data)
            }
        } else if (page == 1) {
            multipleStatusView.showEmpty()
        }
    }

    // Ties the transformer to this screen's refresh layout; the method below does the same for
    // multipleStatusView.
    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer<VT>(smartRefresh)
    }

    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer<VT>(multipleStatusView)
    }

}
