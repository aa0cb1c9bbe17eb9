/*
 * Loads a school introduction through the home model and hands the WebViewBean to the video web
 * view activity. The chain is the same as the article presenter's: NetTransformer, then
 * bindUntilOnDestroyEvent, then an RxSubscribe that forwards success to the view.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.WebViewBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.home.WebViewVideoActivity
import com.obtalix.easytuoke.home.model.HomeModel

class WebViewVideoPresenter:BasePresenter<WebViewVideoActivity,HomeModel>() {


    fun getSchoolIntroduce(params:Map<String,Any>){
        model.getSchoolIntroduce(params)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object:RxSubscribe<WebViewBean>(){
                    override fun onSuccess(result: WebViewBean) {
                        view.getSchoolIntroduce(result)
                    }

                    // Errors only produce a short toast, and the activity receives no call.
                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }

                })
    }
}
