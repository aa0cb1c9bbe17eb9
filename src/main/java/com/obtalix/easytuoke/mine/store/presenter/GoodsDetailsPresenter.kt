/*
 * Loads data for the store product details activity: the goods detail by a numeric id and a short
 * store summary by a string id. Each request is its own chain made of NetTransformer and the
 * destroy binding, and each result is passed whole to a matching callback on the activity. The two
 * methods share no state, so their order of calls does not matter to this class.
 */
package com.obtalix.easytuoke.mine.store.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.StoreGoodsDetailsBean
import com.gartetix.lib_base.bean.StoreSimpleInfoBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.mine.store.MineStoreProductDetailsActivity
import com.obtalix.easytuoke.mine.store.model.MineStoreModel

class GoodsDetailsPresenter: BasePresenter<MineStoreProductDetailsActivity, MineStoreModel>() {

    //获取商品详情
    fun getMallDetail(goods_id: Int){
        model.getMallDetail(goods_id)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<StoreGoodsDetailsBean>(){
                // The whole detail bean is passed on, and no field is checked here.
                override fun onSuccess(result: StoreGoodsDetailsBean) {
                    view.getMallDetail(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * The store id must come from the caller, because nothing here takes it from the goods detail
     * result. The summary goes to getStoreSimpleInfo.
     */
    fun getStoreInfo(storeId: String){
        model.getSimpleStoreInfo(storeId)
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
