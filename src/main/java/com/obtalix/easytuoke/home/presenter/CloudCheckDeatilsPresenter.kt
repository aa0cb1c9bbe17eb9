/*
 * Loads one company's details for CloudCheckDetailsActivity. getCompanyDetail sends the company id
 * string to HomeModel and passes the response through NetTransformer and bindUntilOnDestroyEvent.
 * It then delivers the whole CloudCheckDeatilsBean to the activity, or shows a short toast with
 * the failure message.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.CloudCheckDeatilsBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.home.cloudCheck.CloudCheckDetailsActivity
import com.obtalix.easytuoke.home.model.HomeModel

/**
 *    desc   : 云查企业详情P
 */

class CloudCheckDeatilsPresenter : BasePresenter<CloudCheckDetailsActivity, HomeModel>() {

    //获取企业详情
    fun getCompanyDetail(company_id : String) {
        // The id is forwarded as given, and an empty string is not checked here.
        model!!.getCompanyDetail(company_id)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<CloudCheckDeatilsBean>() {
                    override fun onSuccess(result: CloudCheckDeatilsBean) {
                        view!!.getCompanyDetail(result)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }
}
