/*
 * Serves SourceRegulateOperationActivity with two HomeModel calls: loading the details as a list
 * of string lists, and posting an update. The detail load also runs through the activity's
 * progress and status-view transformers. The update is bound only to the lifecycle.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.home.model.HomeModel
import com.obtalix.easytuoke.home.sourceRegulate.SourceRegulateOperationActivity

class SourceRegulateOperationPresenter : BasePresenter<SourceRegulateOperationActivity, HomeModel>() {

    fun getSearchSourceRegulateDetail(params: Map<String, Any>) {
        // prgressTransformer comes before multipleStatusViewTransformer, and the lifecycle binding
        // is last, so it covers both.
        model.getSearchSourceRegulateDetail(params)
            .compose(NetTransformer())
            .compose(view.prgressTransformer)
            .compose(view.multipleStatusViewTransformer)
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<MutableList<String>>>() {
                override fun onSuccess(result: List<MutableList<String>>) {
                    view.getSearchSourceRegulateDetail(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }


    fun postSearchUpdate(params: Map<String, Any>) {
        model.postSearchUpdate(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    // The Boolean result is passed on to the view as is. On success, this method
                    // itself does not dismiss the loading dialog.
                    view.postSearchUpdate(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                    // On failure, the toast is followed by dismissLoadingDialog, so a dialog shown
                    // before the update does not stay open.
                    view.dismissLoadingDialog()
                }
            })
    }
}
