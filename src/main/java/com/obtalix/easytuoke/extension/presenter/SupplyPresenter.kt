/*
 * Loads supply data and paged supply lists from ExtensionModel and passes the results to
 * SupplyFargment. Both requests go through the same chain: NetTransformer, then the view's
 * SmartRefresh transformer, then bindUntilOnDestroyEvent, which ties the subscription to the
 * presenter's lifecycle. Failures are shown to the user as a short toast.
 */
package com.obtalix.easytuoke.extension.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.DemandSupplyBean
import com.gartetix.lib_base.bean.DemandSupplyMyList
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.extension.SupplyFargment
import com.obtalix.easytuoke.extension.model.ExtensionModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class SupplyPresenter:BasePresenter<SupplyFargment,ExtensionModel>() {
    /**
     * Sends one unpaged request and hands the whole result to view.getSupplyData.
     */
    fun supply(){
        model.supply()
            .compose(NetTransformer())
            .compose(view.getSmartRefreshTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<DemandSupplyBean>(){
                override fun onSuccess(result: DemandSupplyBean) {
                    view.getSupplyData(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)

                }
            })
    }

    /**
     * The page number is passed straight to the model. The presenter keeps no page counter, so the
     * caller decides which page to ask for.
     */
    fun supplyIndexLists(page: Int) {
        model.supplyIndexLists(page)
            .compose(NetTransformer())
            .compose(view.getSmartRefreshTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DemandSupplyMyList>() {
                override fun onSuccess(result: DemandSupplyMyList) {
                    view.supplyIndexLists(result.data)
                    // Load-more stays enabled only while result.has is true, so paging stops when
                    // the server reports no further pages. It is skipped when the fragment's root
                    // view no longer exists.
                    view.view?.findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                        ?.setEnableLoadMore(result.has)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

}
