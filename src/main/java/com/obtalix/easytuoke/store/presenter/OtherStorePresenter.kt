/*
 * Loads another store's goods and summary for OtherStoreActivity through StoreModel and pushes
 * each result back into the activity. The goods list passes through the network, status-view,
 * refresh and lifecycle transformers before its subscriber runs. The store summary uses only the
 * network and lifecycle transformers.
 */
package com.obtalix.easytuoke.store.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.bean.StoreSimpleInfoBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.store.OtherStoreActivity
import com.obtalix.easytuoke.store.model.StoreModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class OtherStorePresenter : BasePresenter<OtherStoreActivity, StoreModel>() {

    /**
     * 获取他人商城商品列表
     */
    fun getMallStoreGoodsList(params: Map<String, Any?>) {
        // bindUntilOnDestroyEvent is composed last, so it wraps every transformer above it.
        getModel().getMallStoreGoodsList(params)
            .compose(NetTransformer())
            .compose(view.getMultipleStatusViewTransformer())
            .compose(view.getSmartRefreshTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MineStoreGoodsListBean>() {
                override fun onSuccess(result: MineStoreGoodsListBean) {
                    // The list is delivered first, and then result.has decides whether
                    // SmartRefreshLayout may load another page; false switches load more off.
                    view.getMallGoodsList(result)
                    view.findViewById<SmartRefreshLayout>(R.id.smartRefresh).also {
                        it.setEnableLoadMore(result.has)
                    }
                }

                override fun onFail(msg: String) {
                    // Failures are shown as a short toast carrying the message the subscriber
                    // receives.
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 获取其他人商店首页
     */
    fun getSimpleStoreInfo(storeId: String){
        getModel().getSimpleStoreInfo(storeId)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<StoreSimpleInfoBean>(){
                override fun onSuccess(result: StoreSimpleInfoBean) {
                    view.getStoreSimpleInfo(result)
                }

                override fun onFail(msg: String) {
                }
            })
    }


}
