/*
 * Drives SourceRegulateActivity: a paged search list, a batch delete and a single delete, all
 * through HomeModel. Only the list load goes through the activity's refresh and status-view
 * transformers, and only it sets load-more from the response. Both deletes report their Boolean
 * result to the view and show only a toast on failure.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.SourceRegulateBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.model.HomeModel
import com.obtalix.easytuoke.home.sourceRegulate.SourceRegulateActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class SourceRegulatePresenter : BasePresenter<SourceRegulateActivity, HomeModel>() {

    fun getSearchSourceRegulate(params: Map<String, Any>) {
        model.getSearchSourceRegulate(params)
            .compose(NetTransformer())
            .compose(view.smartRefreshTransformer)
            .compose(view.multipleStatusViewTransformer)
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<SourceRegulateBean>() {
                override fun onSuccess(result: SourceRegulateBean) {
                    // Only result.data reaches the view. The paging flag result.has is used on the
                    // next line.
                    view.getSearchSourceRegulate(result.data)
                    // has = false turns off pull-up loading, so the list stops asking for more
                    // pages. The activity's layout must contain a SmartRefreshLayout with the id
                    // smartRefresh.
                    view.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }


    fun getBatchDelete() {
        // Takes no parameters, unlike getSearchDelete. The Boolean result goes to
        // view.getBatchDelete without being checked here.
        model.getBatchDelete()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    view.getBatchDelete(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }


    fun getSearchDelete(params: Map<String, Any>) {
        // params are forwarded unchanged to the model. The Boolean result goes to
        // view.getSearchDelete as is.
        model.getSearchDelete(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    view.getSearchDelete(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
