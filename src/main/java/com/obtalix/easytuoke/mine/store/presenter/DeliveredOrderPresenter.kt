/*
 * Serves the delivered-orders fragment with two requests: loading a page of mall store orders and
 * confirming an order. The list request uses the fragment's refresh and status-view transformers,
 * so its loading state shows in the list UI. The confirm request has neither, so it leaves the
 * list untouched and only calls back on success. Neither method keeps state between calls.
 */
package com.obtalix.easytuoke.mine.store.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.MallStoreOrderBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.store.fragment.DeliveredOrderFragment
import com.obtalix.easytuoke.mine.store.model.MineStoreModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class DeliveredOrderPresenter: BasePresenter<DeliveredOrderFragment, MineStoreModel>(){

    fun getMallStoreOrder(params: Map<String, @JvmSuppressWildcards Any>){
        model.getMallStoreOrder(params)
            .compose(NetTransformer())
            .compose(view.getSmartRefreshTransformer())
            .compose(view.getMultipleStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MallStoreOrderBean>(){
                override fun onSuccess(result: MallStoreOrderBean) {
                    view.getMallStoreOrder(result.data)
                    // result.has decides whether another page can be pulled up. The layout is
                    // reached through the fragment's root view, which must exist by the time this
                    // runs.
                    view.view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(result.has)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * The Boolean returned by the model is not inspected. Any success calls the fragment's
     * postMallConfirm, and a failure shows a toast. This presenter does not reload the order list
     * afterwards.
     */
    fun postMallConfirm(params: Map<String, @JvmSuppressWildcards Any>){
        model.postMallConfirm(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>(){
                override fun onSuccess(result: Boolean) {
                    view.postMallConfirm()
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
