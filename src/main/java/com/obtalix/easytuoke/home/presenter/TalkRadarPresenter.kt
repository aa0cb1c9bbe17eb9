/*
 * Feeds TalkRadarActivity with two HomeModel requests: a plain list from getLockCustomerMy and a
 * paged view list from getLockCustomerMyView. The paged request also runs through the activity's
 * refresh and status-view transformers and sets load-more from result.has. Both requests show only
 * a toast on failure.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.LockCustomerMyBean
import com.gartetix.lib_base.bean.LockCustomerMyView
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.TalkRadarActivity
import com.obtalix.easytuoke.home.model.HomeModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class TalkRadarPresenter : BasePresenter<TalkRadarActivity, HomeModel>() {

    fun getLockCustomerMy(){
        // No parameters and no view transformers, so this load leaves the refresh and status views
        // alone.
        model.getLockCustomerMy()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<LockCustomerMyBean>>() {
                override fun onSuccess(result: List<LockCustomerMyBean>) {
                    view.getLockCustomerMy(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun getLockCustomerMyView(params: Map<String, Any>){
        model.getLockCustomerMyView(params)
            .compose(NetTransformer())
            .compose(view.smartRefreshTransformer)
            .compose(view.multipleStatusViewTransformer)
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<LockCustomerMyView>() {
                override fun onSuccess(result: LockCustomerMyView) {
                    // Only result.data is handed over. The paging flag is applied next.
                    view.getLockCustomerMyView(result.data)
                    // result.has controls whether pull-up paging stays on. It needs a
                    // SmartRefreshLayout with the id smartRefresh in the activity's layout.
                    view.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
