/*
 * Backs NearSourceActivity with four independent requests: the getNebrbyMobile string list, the
 * getExpandUser bean, a paged getExpandUserLis list, and postSearchAdd, which checks whether a
 * user was already added. Each request builds a HomeModel stream, composes NetTransformer, and
 * ends with bindUntilOnDestroyEvent before subscribing. Each success forwards its result to the
 * view method of the same name. Only the paged list also passes through the activity's
 * SmartRefresh and MultipleStatusView transformers and toggles load-more from result.has. Failures
 * show a toast, and postSearchAdd also dismisses the view's loading dialog.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.ExpandUserBean
import com.gartetix.lib_base.bean.ExpandUserListBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.model.HomeModel
import com.obtalix.easytuoke.home.nearSource.NearSourceActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 类说明 : 附近货源
 */
class NearSourcePresenter : BasePresenter<NearSourceActivity, HomeModel>() {
    fun getNebrbyMobile(params:Map<String, Any>) {
        getModel().getNebrbyMobile(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<String>>() {
                // The list is passed to the view as received.
                public override fun onSuccess(result: List<String>) {
                    getView().getNebrbyMobile(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //获取扩流用户
    fun getExpandUser() {
        // No parameters are sent, and the whole ExpandUserBean goes to the view, unlike the list
        // call below, which unwraps data.
        getModel().getExpandUser()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<ExpandUserBean>() {
                public override fun onSuccess(result: ExpandUserBean) {
                    getView().getExpandUser(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //获取扩流用户列表
    fun getExpandUserLis(params:Map<String, Any>) {
        getModel().getExpandUserLis(params)
            .compose(NetTransformer())
            .compose(getView().getSmartRefreshTransformer())
            .compose(getView().getMultipleStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<ExpandUserListBean>() {
                public override fun onSuccess(result: ExpandUserListBean) {
                    getView().getExpandUserLis(result.data)
                    // Paging state is set from result.has after the list is handed over; the
                    // layout is found directly on the activity.
                    getView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }



    /**
     * 查询该用户是否在本地添加
     */
    fun postSearchAdd(params:Map<String, Any>) {
        getModel().postSearchAdd(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                public override fun onSuccess(result: Boolean) {
                    getView().postSearchAdd(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                    // Only the failure path dismisses the loading dialog in this presenter; on
                    // success the dialog is left alone and the view's postSearchAdd receives the
                    // raw Boolean.
                    getView().dismissLoadingDialog()
                }
            })
    }
}
