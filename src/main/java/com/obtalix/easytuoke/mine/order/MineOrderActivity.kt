package com.obtalix.easytuoke.mine.order

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.MallStoreOrderBean
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.adapter.MineOrderAdapter
import com.obtalix.easytuoke.mine.presenter.MineOrderPresenter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_mine_order.*

class MineOrderActivity : BaseMvpActivity<MineOrderPresenter>() {

    private val linearLayoutManager by lazy { LinearLayoutManager(this) }

    var mineOrderAdapter = MineOrderAdapter()

    private var page = 1

    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("我的订单")
        rv.layoutManager = linearLayoutManager
        rv.adapter = mineOrderAdapter
    }

    override fun initData(bundle: Bundle?) {
       getData()
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        mineOrderAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(MineOrderDetailsActivity::class.java)
        }
        smartRefresh.setOnRefreshListener {
            // Refresh and retry restart at page 1, so the result replaces the list instead of
            // being appended.
            page = 1
            getData()
        }
        smartRefresh.setOnLoadMoreListener {
            // The page number is set past the last shown page before the request, so page always
            // holds the page being fetched.
            page = loadedPage + 1
            getData()
        }
        multipleStatusView.setOnRetryClickListener {
            page = 1
            getData()
        }

        // The clicked item is sent as JSON under the key "data", which MineOrderDetailsActivity
        // reads back with the same key.
        mineOrderAdapter.setOnItemClickListener { adapter, view, i ->
            val bundle = Bundle()
            bundle.putString("data", GsonUtils.toJson(mineOrderAdapter.data[i]))
            startActivity(MineOrderDetailsActivity::class.java, bundle)
        }
    }

    private fun getData() {
        val paramsMap: MutableMap<String, Any> = HashMap()
        // The page number is the only request parameter.
        paramsMap["page"] = page
        presenter.getMallUserOrder(paramsMap)
    }

    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(smartRefresh)
    }

    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(multipleStatusView)
    }

    fun getMallUserOrder(data: List<MallStoreOrderBean.Data>){
        // A null or empty result shows the empty state on page 1; on a later page it keeps the
        // loaded rows and steps the page number back. The adapter's rows are left as they are.
        if (ObjectUtils.isNotEmpty(data)){
            loadedPage = page
            multipleStatusView.showContent()
            // Page 1 replaces the adapter's rows; later pages are appended after them.
            if (page==1){
                mineOrderAdapter.setList(data)
            }else{
                mineOrderAdapter.addData(data)
            }
        }else if (page > 1){
            page--
        }else{
            multipleStatusView.showEmpty()
        }
    }

    override fun getP(): MineOrderPresenter {
        return MineOrderPresenter().apply { setView(this@MineOrderActivity) }
    }

    override fun getLayoutId()=R.layout.activity_mine_order
}
