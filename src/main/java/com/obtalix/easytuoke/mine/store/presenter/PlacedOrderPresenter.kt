/*
 * Serves the placed-orders fragment with two requests: loading a page of mall store orders and
 * marking an order as shipped. The list request passes through the fragment's refresh and
 * status-view transformers before the destroy binding. The shipped request skips them and only
 * calls back on success. Failures in both only show a toast.
 */
package com.obtalix.easytuoke.mine.store.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.MallStoreOrderBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.store.fragment.PlacedOrderFragment
import com.obtalix.easytuoke.mine.store.model.MineStoreModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class PlacedOrderPresenter: BasePresenter<PlacedOrderFragment, MineStoreModel>(){

    fun getMallStoreOrder(params: Map<String, @JvmSuppressWildcards Any>){
        model.getMallStoreOrder(params)
            .compose(NetTransformer())
            .compose(view.getSmartRefreshTransformer())
            .compose(view.getMultipleStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MallStoreOrderBean>(){
                override fun onSuccess(result: MallStoreOrderBean) {
                    view.getMallStoreOrder(result.data)
                    // Load more is tied to result.has, so it turns off once the server reports no
                    // further page. The lookup goes through the fragment's root view, which must
                    // be non-null.
                    view.view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(result.has)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * The params go to the model unchanged, and the Boolean reply is not checked. Success calls
     * postMallShipped on the fragment. Refreshing the list afterwards is not done here.
     */
    fun postMallShipped(params: Map<String, @JvmSuppressWildcards Any>){
        model.postMallShipped(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>(){
                override fun onSuccess(result: Boolean) {
                    view.postMallShipped()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
