/*
 * Loads one page of mall store orders for the completed-orders fragment and hands it back to that
 * fragment. The model request is wrapped, in this order, by NetTransformer, the fragment's refresh
 * transformer, its status-view transformer and the destroy binding. On success the order list goes
 * to the fragment and load more is switched from the response, while a failure only shows a short
 * toast.
 */
package com.obtalix.easytuoke.mine.store.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.MallStoreOrderBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.store.fragment.CompletedOrderFragment
import com.obtalix.easytuoke.mine.store.model.MineStoreModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CompletedOrderPresenter: BasePresenter<CompletedOrderFragment, MineStoreModel>(){

    fun getMallStoreOrder(params: Map<String, @JvmSuppressWildcards Any>){
        model.getMallStoreOrder(params)
            .compose(NetTransformer())
            .compose(view.getSmartRefreshTransformer())
            .compose(view.getMultipleStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MallStoreOrderBean>(){
                override fun onSuccess(result: MallStoreOrderBean) {
                    view.getMallStoreOrder(result.data)
                    // Load more stays on only while result.has is true. The layout is looked up
                    // through the fragment's root view, which must be non-null when the response
                    // arrives.
                    view.view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(result.has)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
