/*
 * Loads the tag index for CloudCheckActivity. getCompanyIndex takes no parameters and sends the
 * HomeModel request through NetTransformer and then bindUntilOnDestroyEvent. It passes the full
 * CompanyIndexBean to the activity, and on failure it shows the message as a short toast.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.CompanyIndexBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.home.cloudCheck.CloudCheckActivity
import com.obtalix.easytuoke.home.model.HomeModel

/**
 *    desc   : 云查标签P
 */

class CloudCheckPresenter : BasePresenter<CloudCheckActivity, HomeModel>() {

    //获取标签列表
    fun getCompanyIndex() {
        model!!.getCompanyIndex()
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<CompanyIndexBean>() {
                    override fun onSuccess(result: CompanyIndexBean) {
                        // view!! throws if the presenter has no view when the response arrives.
                        view!!.getCompanyIndex(result)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }
}
