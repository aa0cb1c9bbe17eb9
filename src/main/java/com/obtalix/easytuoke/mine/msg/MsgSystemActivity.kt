package com.obtalix.easytuoke.mine.msg

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.MessageInfoBean
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.adapter.MsgSystemAdapter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_msg_system.*

/**
 * 系统消息
 */
class MsgSystemActivity : BaseMvpActivity<MsgSystemPresenter>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_msg_system
    }

    override fun getP(): MsgSystemPresenter {
        return MsgSystemPresenter().apply { view = this@MsgSystemActivity }
    }

    // Page sent with the next request. At 1 the response replaces the list; above 1 it is
    // appended.
    private var page = 1

    // Last page whose response was shown; load-more requests the page after it.
    private var loadedPage = 0

    private val msgSystemAdapter = MsgSystemAdapter()
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override fun initView(savedInstanceState: Bundle?) {

        rv.layoutManager = linearLayoutManager
        rv.adapter = msgSystemAdapter
    }

    override fun initData(bundle: Bundle?) {

        getData()
    }

    override fun addListener() {

        smartRefresh.setOnRefreshListener {
            // Refresh and retry both go back to page 1, so the response replaces what is shown.
            page = 1
            getData()
        }
        smartRefresh.setOnLoadMoreListener {
            // Set past the last shown page before the request, so getMsgIndex sees a page above 1 and appends.
            page = loadedPage + 1
            getData()
        }
        multipleStatusView.setOnRetryClickListener {
            page = 1
            getData()
        }
    }

    private fun getData() {

        val map = mutableMapOf<String, Any>().apply {
            this["page"] = page
        }
        presenter.getMsgIndex(map);
    }


    fun getMsgIndex(result: List<MessageInfoBean.Data>) {

        // An empty first page switches to the empty state; an empty later page keeps the list shown.
        // Either way the adapter contents are left as they are.
        if (result.isNotEmpty()) {
            loadedPage = page
            multipleStatusView.showContent()
            if (page == 1) {
                msgSystemAdapter.setList(result)
            } else {
                msgSystemAdapter.addData(result)
            }
        } else if (page == 1) {
            multipleStatusView.showEmpty()
        }

    }

    // The presenter composes both transformers into each request, tying it to smartRefresh and
    // multipleStatusView.
    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer<VT>(smartRefresh)
    }

    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer<VT>(multipleStatusView)
    }
}
