/*
 * Fetches the mall goods list for StoreSearchResultActivity, using the same model call and
 * transformer chain as StorePresenter. It then shows the page and sets load more.
 */
package com.obtalix.easytuoke.store.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.StoreGoodsListBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.store.StoreSearchResultActivity
import com.obtalix.easytuoke.store.model.StoreModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class StoreSearchPresenter : BasePresenter<StoreSearchResultActivity, StoreModel>() {

    /**
     * 获取商城商品列表
     */
    fun getMallGoodsList(params: Map<String, Any?>) {
        getModel().getMallGoodsList(params)
            .compose(NetTransformer())
            .compose(view.getMultipleStatusViewTransformer())
            .compose(view.getSmartRefreshTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<StoreGoodsListBean>() {
                override fun onSuccess(result: StoreGoodsListBean) {
                    // The page is handed over before load more is set; when result.has is false,
                    // SmartRefreshLayout stops asking for the next page.
                    view.getMallGoodsList(result)
                    view.findViewById<SmartRefreshLayout>(R.id.smartRefresh).also {
                        it.setEnableLoadMore(result.has)
                    }
                }

                override fun onFail(msg: String) {
                    // On failure, this subscriber only shows a short toast with the message.
                    ToastUtils.showShort(msg)
                }
            })
    }
}
