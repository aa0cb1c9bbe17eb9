/*
 * Shows three summary counters above a paged, refreshable list of records. initData requests the
 * summary and the first page of the list, and the presenter calls back into getLockCustomerMy and
 * getLockCustomerMyView. The field page holds the page being requested, and loadedPage holds the
 * last page that returned rows. Pull-to-refresh and retry reset page to 1, while load-more asks
 * for loadedPage+1. The two transformer getters wrap this layout's SmartRefreshLayout and
 * MultipleStatusView.
 */
package com.obtalix.easytuoke.home

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ObjectUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.LockCustomerMyBean
import com.gartetix.lib_base.bean.LockCustomerMyView
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.adapter.TalkRadarAdapter
import com.obtalix.easytuoke.home.presenter.TalkRadarPresenter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer

class TalkRadarActivity : BaseMvpActivity<TalkRadarPresenter>() {
    private val talkRadarAdapter=TalkRadarAdapter()
    /**
     * Page number of the current request. getLockCustomerMyView reads it to choose between
     * replacing the list and appending to it.
     */
    private var page=1
    /**
     * Last page whose entries were shown.
     */
    private var loadedPage=1
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rv).layoutManager=linearLayoutManager
        findViewById<RecyclerView>(R.id.rv).adapter=talkRadarAdapter
    }

    override fun initData(bundle: Bundle?) {
        presenter.getLockCustomerMy()
        getData()
    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
           page=1
            getData()
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadMoreListener {
            // Set before the request to the page after the last one shown, so after page 1 a load-more asks for page 2.
            page=loadedPage+1
            getData()
        }

        findViewById<MultipleStatusView>(R.id.multipleStatusView).setOnRetryClickListener {
            page=1
            getData()
        }
    }
    private fun getData(){
        val map=HashMap<String,Any>()
        // The request map carries only the page number.
        map["page"]=page
        presenter.getLockCustomerMyView(map)
    }

    /**
     * Returns a transformer built on this screen's refresh layout.
     */
    override fun <VT : Any?> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(findViewById(R.id.smartRefresh))
    }
    /**
     * Returns a transformer built on this screen's status view.
     */
    override fun <VT : Any?> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(findViewById(R.id.multipleStatusView))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_talk_radar
    }

    override fun getP(): TalkRadarPresenter {
       return TalkRadarPresenter().also { it.setView(this) }
    }

    /**
     * Entries 0, 1 and 2 fill the today, total and total-share rows, each taking its label from
     * text and its number from value.
     */
    fun getLockCustomerMy(result: List<LockCustomerMyBean>) {
        if (ObjectUtils.isNotEmpty(result)){
            findViewById<TextView>(R.id.todayTalkRadarTv).text = result[0].text
            findViewById<TextView>(R.id.todayTalkRadar).text = result[0].value.toString()
            findViewById<TextView>(R.id.totalTalkRadarTv).text = result[1].text
            findViewById<TextView>(R.id.totalTalkRadar).text = result[1].value.toString()
            findViewById<TextView>(R.id.totalShareTalkRadarTv).text = result[2].text
            findViewById<TextView>(R.id.totalShareTalkRadar).text = result[2].value.toString()
        }
    }

    /**
     * A non-empty result shows the content and records its page as loaded. Page 1 replaces the
     * list and later pages are appended. An empty page 1 shows the empty state. An empty later
     * page changes nothing, so loadedPage stays where it was: for example, if loadedPage is 3 and
     * page 4 comes back empty, the next load-more asks for page 4 again.
     */
    fun getLockCustomerMyView(data:List<LockCustomerMyView.Data>){
        if (ObjectUtils.isNotEmpty(data)){
            findViewById<MultipleStatusView>(R.id.multipleStatusView).showContent()
            loadedPage=page
            if (page==1){
                talkRadarAdapter.setList(data)
            }else{
                talkRadarAdapter.addData(data)
            }
        }else if (page==1){
            findViewById<MultipleStatusView>(R.id.multipleStatusView).showEmpty()
        }
    }
}
