/*
 * Backs the order submission activity with three independent requests: the goods detail, the
 * user's address list and posting the order. The requests share no state, so the activity can
 * issue them in any order. Each success goes straight to a view callback, and each failure shows a
 * toast. No request here uses refresh or status-view transformers.
 */
package com.obtalix.easytuoke.mine.store.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.AddressListBean
import com.gartetix.lib_base.bean.StoreGoodsDetailsBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.mine.store.MineStoreSubmitOrderActivity
import com.obtalix.easytuoke.mine.store.model.MineStoreModel

class SubmitOrderPresenter: BasePresenter<MineStoreSubmitOrderActivity, MineStoreModel>(){
    /**
     * This is the same request and callback name as in GoodsDetailsPresenter, but here the result
     * goes to the submit order activity.
     */
    fun getMallDetail(goods_id: Int){
        model.getMallDetail(goods_id)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<StoreGoodsDetailsBean>(){
                override fun onSuccess(result: StoreGoodsDetailsBean) {
                    view.getMallDetail(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Posts whatever params the activity built. The Boolean result is not inspected, and the
     * activity's postMallOrder runs on any success.
     */
    fun postMallOrder(params: Map<String, @JvmSuppressWildcards Any>){
        model.postMallOrder(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>(){
                override fun onSuccess(result: Boolean) {
                    view.postMallOrder()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Takes no parameters. The whole list is passed to getAddressList, and an empty list is passed
     * on as it is, with no status view involved.
     */
    fun addressList(){
        model.addressList()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<AddressListBean>>(){
                override fun onSuccess(result: List<AddressListBean>) {
                    view.getAddressList(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
