/*
 * Serves CollectionActivity with five independent HomeModel requests: the social network list, an
 * injection script by type, adding a record to the user's customers, a data page fetched by
 * getNetworkWscApp, and a company search. Each request applies NetTransformer first and
 * bindUntilOnDestroyEvent last, and the two paged requests insert the view's refresh transformers
 * between them. Every failure shows a short toast, and only postSearchAdd also dismisses the
 * loading dialog.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.HuiCongBean
import com.gartetix.lib_base.bean.InjectCollectBean
import com.gartetix.lib_base.bean.NetWorkBean
import com.gartetix.lib_base.bean.NewCompanySearchBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.collection.CollectionActivity
import com.obtalix.easytuoke.home.model.HomeModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 *    desc   : 采集自己数据P类
 */

class CollectionPresenter : BasePresenter<CollectionActivity, HomeModel>() {

    //获取社交网络列表
    fun getNetworkList() {
        model!!.getNetworkList()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<NetWorkBean>>() {
                // The cast throws if view is null, just as view!! would in the other methods.
                override fun onSuccess(result: List<NetWorkBean>) {
                    (view as CollectionActivity).getNetworkList(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //获取注入脚本
    fun getScript(type : String) {
        // type is passed straight to the model, and the returned InjectCollectBean goes to the
        // view without inspection.
        model!!.getScript(type)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<InjectCollectBean>() {
                override fun onSuccess(result: InjectCollectBean) {
                    view!!.getScript(result)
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
                        // The Boolean result is passed to the view unchanged, so the view decides
                        // what true or false means.
                        view!!.postSearchAdd(result!!)
                    }

                    // The failure branch dismisses the loading dialog, while the success branch
                    // does not call dismissLoadingDialog.
                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                        view!!.dismissLoadingDialog()
                    }
                })
    }

    //获取慧聪数据
    fun getNetworkWscApp(params : MutableMap<String, Any>) {
        // Unlike getCompanySearch below, only smartRefreshTransformer is applied here, not
        // multipleStatusViewTransformer, and the load-more state is not touched on success.
        model!!.getNetworkWscApp(params)
                .compose(NetTransformer())
                .compose(view!!.smartRefreshTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<HuiCongBean>() {
                    override fun onSuccess(result: HuiCongBean) {
                        view!!.getNetworkWscApp(result)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    //获取企业
    fun getCompanySearch(params : MutableMap<String, Any>) {
        model!!.getCompanySearch(params)
                .compose(NetTransformer())
                .compose(view!!.smartRefreshTransformer)
                .compose(view!!.multipleStatusViewTransformer)
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<NewCompanySearchBean>() {
                    // Here the whole NewCompanySearchBean reaches the view, not just its data list
                    // as in CloudCheckSearchPresenter. The has field then enables or disables load
                    // more on smartRefresh.
                    override fun onSuccess(result: NewCompanySearchBean) {
                        view!!.getCompanySearch(result)
                        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(result.has)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }
}
