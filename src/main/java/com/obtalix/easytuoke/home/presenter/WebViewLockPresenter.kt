/*
 * Requests lock-share data from the home model and passes it to the lock web view activity. The
 * observable goes through NetTransformer and bindUntilOnDestroyEvent before subscribing, and the
 * results come back through the RxSubscribe callbacks.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.LockShareBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.home.WebViewLockActivity
import com.obtalix.easytuoke.home.model.HomeModel

class WebViewLockPresenter:BasePresenter<WebViewLockActivity,HomeModel>() {


    fun getLockShare(params:Map<String,Any>){
        model.getLockShare(params)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object:RxSubscribe<LockShareBean>(){
                    override fun onSuccess(result: LockShareBean) {
                        view.getLockShare(result)
                    }

                    // On failure only a short toast is shown, and the activity gets no callback.
                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }

                })
    }
}
