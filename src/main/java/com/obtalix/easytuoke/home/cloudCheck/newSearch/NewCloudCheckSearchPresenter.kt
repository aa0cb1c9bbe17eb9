/*
 * Sends the new company search screen's requests through HomeModel and hands results back to
 * NewCloudCheckSearchActivity. Every chain runs through NetTransformer and is bound to the view's
 * destroy event. The search chain also composes the view's refresh and status-view transformers.
 * Failures in search and add show a toast, and a failed add also dismisses the view's loading
 * dialog.
 */
package com.obtalix.easytuoke.home.cloudCheck.newSearch

import android.util.Log

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.MoreConditionBean
import com.gartetix.lib_base.bean.NewCompanySearchBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.model.HomeModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class NewCloudCheckSearchPresenter : BasePresenter<NewCloudCheckSearchActivity, HomeModel>() {

    fun getCompanySearch(params: Map<String,Any>) {

        model.getCompanySearch(params)
            .compose(NetTransformer())
            .compose(view.smartRefreshTransformer)
            .compose(view.multipleStatusViewTransformer)
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<NewCompanySearchBean>(){
                override fun onSuccess(result: NewCompanySearchBean) {
                    // The page list, the total count and the has flag go to the view in that
                    // order, and has decides whether SmartRefreshLayout may load another page.
                    view.getCompanySearch(result.data)
                    view.getCompanySearchTotal(result.total)
                    view.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    fun postSearchAdd(params: Map<String,Any>) {
        model.postSearchAdd(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<Boolean>(){
                override fun onSuccess(result: Boolean) {
                    view.postSearchAdd(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                    view.dismissLoadingDialog()
                }

            })
    }

    fun getMoreCondition() {
        model.getMoreCondition()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<MoreConditionBean>(){
                override fun onSuccess(result: MoreConditionBean) {
                    Log.e("2222","result = " + result.data.toJSONString())
                    // The condition data reaches the view as a JSON string, not as an object.
                    view.setMoreCondition(result.data.toJSONString())
                }

                override fun onFail(msg: String) {

                }

            })

    }


}
