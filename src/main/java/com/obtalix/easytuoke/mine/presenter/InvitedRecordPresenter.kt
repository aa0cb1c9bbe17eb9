/*
 * Serves InvitedRecordActivity with two independent requests. getTeamListIndex loads a page of
 * invited records with the caller's params and passes through the activity's refresh and
 * status-view transformers. getTeamIndex fetches an InvitedRecordTopBean with no params. Both hand
 * their results to the activity or show a failure toast.
 */
package com.obtalix.easytuoke.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.InvitedRecordListBean
import com.gartetix.lib_base.bean.InvitedRecordTopBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.invite.InvitedRecordActivity
import com.obtalix.easytuoke.mine.model.MineModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class InvitedRecordPresenter : BasePresenter<InvitedRecordActivity, MineModel>() {
    fun getTeamListIndex(params: Map<String, Any>) {
        // Only this list request passes through the activity's refresh and status-view
        // transformers; getTeamIndex does not.
        getModel()
            .getTeamListIndex(params)
            .compose(NetTransformer())
            .compose(view.smartRefreshTransformer)
            .compose(view.multipleStatusViewTransformer)
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<InvitedRecordListBean>() {
                override fun onSuccess(result: InvitedRecordListBean) {
                    view.getTeamListIndex(result.data)
                    // Load-more is reset from result.has each time a page arrives, so a page with
                    // has set to false disables further loading.
                    view.findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                        .setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    fun getTeamIndex() {
        getModel()
            .getTeamIndex()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<InvitedRecordTopBean>() {
                override fun onSuccess(result: InvitedRecordTopBean) {
                    view.getTeamIndex(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }
}
