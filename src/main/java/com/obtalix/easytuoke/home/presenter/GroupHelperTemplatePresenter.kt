/*
 * Fetches and deletes message templates for GroupHelperTemplateActivity. The list request adds the
 * activity's SmartRefresh transformer between NetTransformer and bindUntilOnDestroyEvent, so the
 * refresh widget is wired into the same stream. On success it hands result.data to the view and
 * uses result.has to decide whether more pages can load. Deleting a template ignores the server's
 * Boolean and only notifies the view. Both calls show errors as a short toast.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.MessageTemplateListBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.groupHelper.GroupHelperTemplateActivity
import com.obtalix.easytuoke.home.model.HomeModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 类说明 : 群助手模板列表
 */
class GroupHelperTemplatePresenter : BasePresenter<GroupHelperTemplateActivity, HomeModel>() {
    fun getMessageTemplateList(params:Map<String, Any>) {
        getModel().getMessageTemplateList(params)
            .compose(NetTransformer())
                .compose(getView().getSmartRefreshTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MessageTemplateListBean>() {
                public override fun onSuccess(result: MessageTemplateListBean) {
                // After the data is delivered, load-more is switched by result.has through the
                // R.id.smartRefresh layout found in the activity; a false value turns paging off
                // until the next successful load sets it again.
                getView().getMessageTemplateList(result.data)
                    getView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun getDeleteTemplate(params:Map<String, Any>) {
       getModel().getDeleteTemplate(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                public override fun onSuccess(result: Boolean) {
                   getView().getDeleteTemplate()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
