/*
 * Fetches a single demand or supply record as a Hot bean for DemandSupplyDetailsActivity. Neither
 * request uses status-view or refresh transformers, only NetTransformer and the destroy binding.
 */
package com.obtalix.easytuoke.extension.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.extension.DemandSupplyDetailsActivity
import com.obtalix.easytuoke.extension.model.ExtensionModel

class DemandSupplyDetailsPresenter : BasePresenter<DemandSupplyDetailsActivity, ExtensionModel>() {

    fun demandDetail(params: Map<String, Any>) {
        model.demandDetail(params)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<Hot>() {
                    override fun onSuccess(result: Hot) {
                        view.getDemandDetail(result)
                    }

                    // Failure shows only a toast; the activity is not told.
                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    /**
     * The supply detail is delivered through the same getDemandDetail callback as the demand
     * detail, so the activity renders both with one method.
     */
    fun supplyDetail(params: Map<String, Any>) {
        model.supplyDetail(params)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<Hot>() {
                    override fun onSuccess(result: Hot) {
                        view.getDemandDetail(result)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }
}
