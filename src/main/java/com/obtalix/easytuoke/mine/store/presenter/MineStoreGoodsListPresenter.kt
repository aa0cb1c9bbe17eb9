/*
 * Serves the goods list in the user's store activity with paged loading and deletion.
 * getMyGoodsList composes the status-view transformer before the refresh transformer, the reverse
 * of the order presenters, and then applies the destroy binding. deleteMyGoods only notifies the
 * activity, and this presenter does not reload the list after a delete.
 */
package com.obtalix.easytuoke.mine.store.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.store.MineStoreActivity
import com.obtalix.easytuoke.mine.store.model.MineStoreModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MineStoreGoodsListPresenter: BasePresenter<MineStoreActivity, MineStoreModel>(){

    /**
     * Has no list UI transformers, so a delete does not drive the refresh or status views. Success
     * calls the activity without the Boolean value.
     */
    fun deleteMyGoods(params: Map<String, @JvmSuppressWildcards Any>){
        model.deleteMyGoods(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<Boolean>(){
                override fun onSuccess(result: Boolean) {
                    view.deleteMyGoods()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }


    /**
     * 获取我的商品列表
     * page: 第几页
     */
    fun getMyGoodsList(page: Int){
        // The page number comes straight from the caller. The presenter keeps no page counter, so
        // the activity must track which page to ask for next.
        model.getMyGoodsList(page)
            .compose(NetTransformer())
            .compose(view.getMultipleStatusViewTransformer())
            .compose(view.getSmartRefreshTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MineStoreGoodsListBean>() {
                override fun onSuccess(result: MineStoreGoodsListBean) {
                    view.getMyGoodsList(result)
                    // The view is an activity here, so the layout is found on it directly. Load
                    // more stays on only while result.has is true.
                    view.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }
}
