/*
 * Drives the company search screen in CloudCheckSearchActivity with two requests to HomeModel.
 * getCompanySearch pages through results and, on success, splits the NewCompanySearchBean into the
 * list, the total count and the load-more switch on the view's smartRefresh layout. postSearchAdd
 * sends an add-to-customers request and passes its Boolean result to the view, and its failure
 * path also closes the loading dialog.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.NewCompanySearchBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.cloudCheck.CloudCheckSearchActivity
import com.obtalix.easytuoke.home.model.HomeModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 *    desc   : 云查企业P
 */

class CloudCheckSearchPresenter : BasePresenter<CloudCheckSearchActivity, HomeModel>() {

    //获取企业列表
    fun getCompanySearch(params: MutableMap<String, Any>) {
        // Transformers are applied in this order: NetTransformer, the view's
        // smartRefreshTransformer and multipleStatusViewTransformer, then bindUntilOnDestroyEvent,
        // so view must be non-null when this is called.
        model!!.getCompanySearch(params)
                .compose(NetTransformer())
                .compose(view!!.smartRefreshTransformer)
                .compose(view!!.multipleStatusViewTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<NewCompanySearchBean>() {
                    override fun onSuccess(result: NewCompanySearchBean) {
                        view!!.getCompanySearch(result.data)
                        view!!.getCompanySearchTotal(result.total)
                        // result.has sets whether SmartRefreshLayout allows loading another page,
                        // and when it is false, load more is switched off.
                        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(result.has)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    //添加到我的客户
    fun postSearchAdd(params: MutableMap<String, Any>) {
        model!!.postSearchAdd(params)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<Boolean>() {
                    override fun onSuccess(result: Boolean) {
                        view!!.postSearchAdd(result!!)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                        view!!.dismissLoadingDialog()
                    }
                })
    }
}
