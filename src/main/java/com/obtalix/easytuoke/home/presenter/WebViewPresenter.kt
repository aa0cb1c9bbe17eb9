/*
 * Loads a school article through the home model and passes the resulting WebViewBean to the web
 * view activity. The observable is composed with NetTransformer and bindUntilOnDestroyEvent before
 * subscribing, and RxSubscribe splits the outcome into success and failure.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.WebViewBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.home.WebViewActivity
import com.obtalix.easytuoke.home.model.HomeModel

class WebViewPresenter: BasePresenter<WebViewActivity,HomeModel>() {

    fun getSchoolArticle(params:Map<String,Any>){
        model.getSchoolArticle(params)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object: RxSubscribe<WebViewBean>(){
                    override fun onSuccess(result: WebViewBean) {
                       view.getSchoolArticle(result)
                    }

                    // A failure shows the message as a toast, and the view is not notified.
                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

}
