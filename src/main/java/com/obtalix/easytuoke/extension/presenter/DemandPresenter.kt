/*
 * Loads demand and supply data for a fragment: demand() fetches one DemandSupplyBean and hands it
 * to the fragment whole, while demandIndexLists fetches one page of the list. Both run the model's
 * request through NetTransformer, then the fragment's smartRefreshTransformer, then
 * bindUntilOnDestroyEvent(). Failures are reported only as a short toast.
 */
package com.obtalix.easytuoke.extension.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.DemandSupplyBean
import com.gartetix.lib_base.bean.DemandSupplyMyList
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.extension.DemandFargment
import com.obtalix.easytuoke.extension.model.ExtensionModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class DemandPresenter : BasePresenter<DemandFargment, ExtensionModel>() {

    /**
     * 切换 供需
     */
    fun demand() {
        // Each compose wraps the steps before it, so the refresh transformer sees what
        // NetTransformer emits, and the destroy binding, added last, covers the whole chain.
        model.demand()
                .compose(NetTransformer())
                .compose(view.smartRefreshTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<DemandSupplyBean>() {
                    override fun onSuccess(result: DemandSupplyBean) {
                        view.getDemandData(result)
                    }

                    // The fragment gets no callback on failure; apart from the toast, any visible
                    // reaction comes from smartRefreshTransformer.
                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })

    }

    /**
     *首页供需列表
     */
    fun demandIndexLists(page: Int) {
        // page is forwarded unchanged to the model; the presenter keeps no paging state, so the
        // caller decides which page to request.
        model.demandIndexLists(page)
                .compose(NetTransformer())
                .compose(view.smartRefreshTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<DemandSupplyMyList>() {
                    override fun onSuccess(result: DemandSupplyMyList) {
                        // Only the list in result.data is passed on; the has flag is handled
                        // separately below.
                        view.demandIndexLists(result.data)
                        // result.has decides whether load-more stays enabled. The layout is looked
                        // up in the fragment's root view, and is skipped when that view no longer
                        // exists.
                        view.view?.findViewById<SmartRefreshLayout>(R.id.smartRefresh)?.
                                setEnableLoadMore(result.has)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })

    }


}
