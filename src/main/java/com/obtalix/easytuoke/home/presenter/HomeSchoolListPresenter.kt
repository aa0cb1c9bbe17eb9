/*
 * Loads one page of the course list for HomeSchoolFragment. The stream is built from HomeModel
 * with the request map and passes through NetTransformer, the fragment's SmartRefresh and
 * MultipleStatusView transformers, and then bindUntilOnDestroyEvent. On success result.data goes
 * to the fragment and result.has turns load-more on or off. On failure the message is shown as a
 * short toast and the view is not called.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.SchoolListIndexBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.model.HomeModel
import com.obtalix.easytuoke.home.school.HomeSchoolFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 类说明 : 课程列表
 */
class HomeSchoolListPresenter : BasePresenter<HomeSchoolFragment, HomeModel>() {
    fun getSchoolListIndex(params:Map<String, Any>) {
       getModel().getSchoolListIndex(params)
           .compose(NetTransformer())
               .compose(getView().getSmartRefreshTransformer())
               .compose(getView().getMultipleStatusViewTransformer())
           .compose(bindUntilOnDestroyEvent())
           .subscribe(object : RxSubscribe<SchoolListIndexBean>() {
               public override fun onSuccess(result: SchoolListIndexBean) {
                   getView().getSchoolListIndex(result.data)
                   // The refresh layout is found through the fragment's root view, since a
                   // Fragment cannot call findViewById directly; load-more is set only after the
                   // page is delivered.
                   getView().view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(result.has)
               }

               override fun onFail(msg: String) {
                   ToastUtils.showShort(msg)
               }
           })
    }
}
