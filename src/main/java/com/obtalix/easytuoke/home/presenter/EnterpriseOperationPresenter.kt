/*
 * Supports EnterpriseOperationActivity with two HomeModel requests. getSearchSourceRegulateDetail
 * loads a list of string lists, wraps the request in the view's progress and multiple-status
 * transformers, and hands the result to the activity. postSearchUpdate sends a status update,
 * passes back its Boolean, and on failure also dismisses the loading dialog.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.home.model.HomeModel
import com.obtalix.easytuoke.home.sourceRegulate.EnterpriseOperationActivity

/**
 *    desc   : 源头监管-企业经营P
 */

class EnterpriseOperationPresenter : BasePresenter<EnterpriseOperationActivity, HomeModel>() {

    //源头监管列表
    fun getSearchSourceRegulateDetail(params : MutableMap<String, Any>){
        // Transformers are applied in this order: NetTransformer, then prgressTransformer and
        // multipleStatusViewTransformer from the view, then bindUntilOnDestroyEvent, and view!!
        // throws if no view is attached when the chain is built.
        model!!.getSearchSourceRegulateDetail(params)
                .compose(NetTransformer())
                .compose(view!!.prgressTransformer)
                .compose(view!!.multipleStatusViewTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<MutableList<MutableList<String>>>() {
                    override fun onSuccess(result: MutableList<MutableList<String>>) {
                        (view as EnterpriseOperationActivity).getSearchSourceRegulateDetail(result!!)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    //更新状态
    fun postSearchUpdate(params: MutableMap<String, Any>) {
        model!!.postSearchUpdate(params)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<Boolean>() {
                    override fun onSuccess(result: Boolean) {
                        view!!.postSearchUpdate(result!!)
                    }

                    // Unlike the list request, a failed update also closes the loading dialog.
                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                        view!!.dismissLoadingDialog()
                    }
                })
    }
}
