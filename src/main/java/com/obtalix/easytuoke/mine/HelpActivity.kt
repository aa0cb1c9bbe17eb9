package com.obtalix.easytuoke.mine

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ObjectUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.HelpBean
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.adapter.MineHelpAdapter
import com.obtalix.easytuoke.mine.presenter.HelpPresenter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_mine_order.*

class HelpActivity : BaseMvpActivity<HelpPresenter>() {
    private val mineHelpAdapter = MineHelpAdapter()
    // Pages start at 1. Refresh and retry reset to 1 and load-more goes to the page after the last
    // shown one, and getIndexHelp uses this value to choose between replacing and appending.
    private var page: Int = 1
    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1
    private val linearLayoutManager: LinearLayoutManager  by lazy { LinearLayoutManager(this) }
    override fun getP(): HelpPresenter {
        return HelpPresenter().apply {
            this.setView(this@HelpActivity)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("帮助与反馈")
       rv.layoutManager=linearLayoutManager
        rv.adapter=mineHelpAdapter
    }

    override fun initData(bundle: Bundle?) {
        getData()
    }

    private fun getData() {
        val map=HashMap<String,Any>()
        map["page"]=page
        presenter.getIndexHelp(map)
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        smartRefresh.setOnRefreshListener {
            page=1
            getData()
        }
        smartRefresh.setOnLoadMoreListener {
            page = loadedPage + 1
            getData()
        }
        multipleStatusView.setOnRetryClickListener{
            page=1
            getData()
        }
    }
    override fun <VT : Any?> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(smartRefresh)
    }

    override fun <VT : Any?> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(multipleStatusView)
    }
    // Page 1 replaces the adapter list and later pages append. For example, a refresh followed by
    // two load-mores sets the list at page 1 and adds to it at pages 2 and 3. An empty first page
    // shows the empty view instead.
    fun getIndexHelp(data: List<HelpBean.Data>) {
        if (ObjectUtils.isNotEmpty(data)){
            loadedPage = page
            multipleStatusView.showContent()
            if (page==1){
                mineHelpAdapter.setList(data)
            }else  mineHelpAdapter.addData(data)
        }else if (page==1){
            multipleStatusView.showEmpty()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_order
    }
}
