/*
 * Loads data for the group helper screen and hands it to GroupHelperActivity, the view type bound
 * through BasePresenter. Each method follows the same chain: it asks HomeModel for a stream,
 * composes NetTransformer and then the base class's bindUntilOnDestroyEvent transformer, and
 * subscribes with an RxSubscribe whose onSuccess passes the result to a matching view method. On
 * failure each method only shows the message as a short toast, so the view gets no callback on
 * error. The presenter keeps no state between calls.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.GroupHelperHomeBean
import com.gartetix.lib_base.bean.NoteTemplaExplainBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.home.groupHelper.GroupHelperActivity
import com.obtalix.easytuoke.home.model.HomeModel

/**
 * 类说明 : 群助手主页数据
 */
class GroupHelperPresenter : BasePresenter<GroupHelperActivity, HomeModel>() {
    /**
     * 获取现有群聊推广内容
     */
    fun getNoteTemplaExplain(params:Map<String, Any>) {
       // The request map goes to the model unchanged; no keys or values are checked here.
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
       getModel().getSendMsgTemplate(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                // The Boolean result is ignored, so the view's getSendMsgTemplate is called with
                // no argument whether the server answered true or false.
                override fun onSuccess(result: Boolean) {
                    getView().getSendMsgTemplate()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
