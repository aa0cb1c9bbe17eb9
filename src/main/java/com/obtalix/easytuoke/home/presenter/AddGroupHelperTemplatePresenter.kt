/*
 * Presents the add-template and edit-template requests for AddGroupHelperTemplateActivity. Each
 * method passes the caller's parameter map unchanged to HomeModel, applies NetTransformer and then
 * bindUntilOnDestroyEvent, and subscribes with an RxSubscribe<Boolean>. Success triggers the
 * matching view callback, and failure shows the message as a short toast.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.home.groupHelper.AddGroupHelperTemplateActivity
import com.obtalix.easytuoke.home.model.HomeModel

/**
 *    desc   : 群管新增模版P
 */

class AddGroupHelperTemplatePresenter : BasePresenter<AddGroupHelperTemplateActivity, HomeModel> (){

    //新增模板
    fun postAddTemplate(params: MutableMap<String, Any>){
        getModel()!!.postAddTemplate(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<Boolean>(){
                override fun onSuccess(result: Boolean) {
                    // The Boolean result is not checked, so any value that reaches onSuccess leads
                    // to this view callback.
                    view!!.postAddTemplate()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
    //编辑模板
    fun postEditTemplate(params: MutableMap<String, Any>){
        getModel()!!.postEditTemplate(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<Boolean>(){
                override fun onSuccess(result: Boolean) {
                    view!!.postEditTemplate()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

}
