/*
 * Loads group helper data for GroupHelperSourceActivity with the same three request chains as
 * GroupHelperPresenter. Each chain is a HomeModel call, then NetTransformer, then the base class's
 * bindUntilOnDestroyEvent transformer, and an RxSubscribe that forwards success to the view and
 * shows failures as a short toast. The one difference is that sending a template calls the model's
 * getSendMsgTemplate2 instead of getSendMsgTemplate, while the view callback stays the same. No
 * state is kept between calls.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.GroupHelperHomeBean
import com.gartetix.lib_base.bean.NoteTemplaExplainBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.home.groupHelper.GroupHelperSourceActivity
import com.obtalix.easytuoke.home.model.HomeModel

/**
 * 类说明 : 群助手主页数据
 */
class GroupHelperSourcePresenter : BasePresenter<GroupHelperSourceActivity, HomeModel>() {
    /**
     * 获取现有群聊推广内容
     */
    fun getNoteTemplaExplain(params:Map<String, Any>) {
       getModel().getNoteTemplaExplain(params)
           .compose(NetTransformer())
           .compose(bindUntilOnDestroyEvent())
           .subscribe(object : RxSubscribe<NoteTemplaExplainBean>() {
               public override fun onSuccess(result: NoteTemplaExplainBean) {
                   getView().noteTemplaExplainBean(result)
               }

               override fun onFail(msg: String) {
                   ToastUtils.showShort(msg)
               }
           })
    }

    /**
     * No parameters are passed here, so the content of the index request is set by the model; the
     * parsed GroupHelperHomeBean goes straight to the view.
     */
    fun getMessageIndex() {
        getModel().getMessageIndex()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<GroupHelperHomeBean>() {
                public override fun onSuccess(result: GroupHelperHomeBean) {
                    getView().getMessageIndex(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun getSendMsgTemplate(params:Map<String, Any>) {
       // This calls getSendMsgTemplate2, not getSendMsgTemplate; the Boolean result is dropped and
       // the view's getSendMsgTemplate runs after any successful response.
       getModel().getSendMsgTemplate2(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    getView().getSendMsgTemplate()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
