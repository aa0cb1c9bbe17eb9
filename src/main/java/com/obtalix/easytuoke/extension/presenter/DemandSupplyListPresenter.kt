/*
 * Serves the current user's own demand and supply lists, and their deletion, for
 * DemandSupplyListActivity. The two list methods page through the model's demandMyLists and
 * supplyMyLists and run through NetTransformer, the activity's status-view and refresh
 * transformers, and the destroy binding. They then hand result.data to separate callbacks and set
 * load-more from result.has. The two delete methods skip the view transformers, and both end in
 * the same delSuccess callback.
 */
package com.obtalix.easytuoke.extension.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.DemandSupplyMyList
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.extension.DemandSupplyListActivity
import com.obtalix.easytuoke.extension.model.ExtensionModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 类描述： 我的供求列表页
 *
 */
class DemandSupplyListPresenter : BasePresenter<DemandSupplyListActivity, ExtensionModel>() {

    /**
     * 供求列表
     */
    fun demandLists(page: Int) {
        // Despite the method name, this requests the model's demandMyLists; page is passed through
        // unchanged.
        model.demandMyLists(page)
                .compose(NetTransformer())
                .compose(view.multipleStatusViewTransformer)
                .compose(view.smartRefreshTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<DemandSupplyMyList>() {
                    override fun onSuccess(result: DemandSupplyMyList) {
                        view.getDemandData(result.data)
                        // The activity's layout must hold a SmartRefreshLayout with id
                        // smartRefresh, since the lookup is not null-checked; when has is false,
                        // further load-more is disabled.
                        view.findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                                .setEnableLoadMore(result.has)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })

    }

    /**
     * 供应列表
     */
    fun supplyLists(page: Int) {
        model.supplyMyLists(page)
                .compose(NetTransformer())
                .compose(view.multipleStatusViewTransformer)
                .compose(view.smartRefreshTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<DemandSupplyMyList>() {
                    override fun onSuccess(result: DemandSupplyMyList) {
                        view.getSupplyData(result.data)
                        view.findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                                .setEnableLoadMore(result.has)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })

    }

    /**
     * 供求删除
     */
    fun demandDel(params: Map<String, Any>) {
        // params go to the model as given; no loading or refresh state is driven here.
        model.demandDel(params)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<Boolean>() {
                    override fun onSuccess(result: Boolean) {
                        // The Boolean result is not inspected, so any successful response, true or
                        // false, leads to delSuccess.
                        view.delSuccess()
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })

    }

    /**
     * 供应删除
     */
    fun supplyDel(params: Map<String, Any>) {
        model.supplyDel(params)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<Boolean>() {
                    override fun onSuccess(result: Boolean) {
                        // Same callback as demandDel, so from this callback alone the activity
                        // cannot tell which kind of item was removed.
                        view.delSuccess()
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })

    }


}
