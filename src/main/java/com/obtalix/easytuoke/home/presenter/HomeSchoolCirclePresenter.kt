/*
 * Loads one page of circle posts for HomeSchoolCircleFragment. The request map goes to HomeModel,
 * and the stream passes through NetTransformer, the fragment's SmartRefresh and MultipleStatusView
 * transformers, and then bindUntilOnDestroyEvent before it is subscribed. On success the page's
 * data list goes to the fragment and result.has decides whether load-more stays enabled. On
 * failure only a toast appears.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.SchoolCircleBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.model.HomeModel
import com.obtalix.easytuoke.home.school.HomeSchoolCircleFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 类说明 : 圈子列表
 */
class HomeSchoolCirclePresenter : BasePresenter<HomeSchoolCircleFragment, HomeModel>() {
    fun getSchoolFriends(params:Map<String, Any>) {
        getModel().getSchoolFriends(params)
            .compose(NetTransformer())
                .compose(getView().getSmartRefreshTransformer())
                .compose(getView().getMultipleStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<SchoolCircleBean>() {
                public override fun onSuccess(result: SchoolCircleBean) {
                getView().getSchoolFriends(result.data)
                    // The SmartRefreshLayout is looked up in the fragment's root view, because a
                    // Fragment has no findViewById of its own; this runs after the data list has
                    // been handed over.
                    getView().view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
