/*
 * Requests the mall goods list and the mall index for StoreFragment through StoreModel and hands
 * each result back to the fragment. The list request drives the fragment's status view and refresh
 * layout through composed transformers and ends with the lifecycle binding. The index request uses
 * only the network and lifecycle transformers, and both requests report failures as a short toast.
 */
package com.obtalix.easytuoke.store.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.MallIndexBean
import com.gartetix.lib_base.bean.StoreGoodsListBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.store.StoreFragment
import com.obtalix.easytuoke.store.model.StoreModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class StorePresenter : BasePresenter<StoreFragment, StoreModel>() {

    /**
     * 获取商城商品列表
     */
    fun getMallGoodsList(params: Map<String, Any?>) {
        // Transformers apply in the order written; bindUntilOnDestroyEvent comes last and so wraps
        // the whole chain.
        getModel().getMallGoodsList(params)
            .compose(NetTransformer())
            .compose(view.getMultipleStatusViewTransformer())
            .compose(view.getSmartRefreshTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<StoreGoodsListBean>() {
                override fun onSuccess(result: StoreGoodsListBean) {
                    // The view is a Fragment, so the layout is reached through its root view.
                    // If that root view is already gone when the response arrives, it is dropped.
                    val root = view.view ?: return
                    view.getMallGoodsList(result)
                    // The safe call skips the load-more switch if the root view has no
                    // smartRefresh; otherwise a false result.has stops further pages.
                    root.findViewById<SmartRefreshLayout>(R.id.smartRefresh)?.also {
                        it.setEnableLoadMore(result.has)
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 获取商店首页
     */
    fun getMallIndex(){
        getModel().getMallIndex()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MallIndexBean>(){
                override fun onSuccess(result: MallIndexBean) {
                    // The index is passed straight to the fragment, with no root-view check.
                    view.getMallIndex(result)
                }

                override fun onFail(msg: String) {
                     ToastUtils.showShort(msg)
                }
            })
    }
}
