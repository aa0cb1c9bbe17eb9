/*
 * Loads pages of the user's mall orders for MineOrderActivity. The params map goes to
 * MineModel.getMallUserOrder, and the reply passes NetTransformer, the activity's refresh and
 * status-view transformers, and lifecycle binding. A success fills the list from result.data.
 */
package com.obtalix.easytuoke.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.MallStoreOrderBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.model.MineModel
import com.obtalix.easytuoke.mine.order.MineOrderActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MineOrderPresenter :BasePresenter<MineOrderActivity, MineModel>() {
    fun getMallUserOrder(params: Map<String, Any>) {
        getModel()
            .getMallUserOrder(params)
            .compose(NetTransformer())
            .compose(view.smartRefreshTransformer)
            .compose(view.multipleStatusViewTransformer)
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MallStoreOrderBean>() {
                override fun onSuccess(result: MallStoreOrderBean) {
                    view.getMallUserOrder(result.data)
                    // Paging follows result.has: when it is false, the refresh layout stops
                    // offering load-more until a later response sets it back to true.
                    view.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }
}
