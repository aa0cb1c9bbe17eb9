/*
 * Fetches a BusinessTalkListBean for BusinessTalkActivity. getExpandAccurate forwards the
 * parameter map to HomeModel and applies NetTransformer and then bindUntilOnDestroyEvent. On
 * success it hands the bean's data field to the activity, and on failure it shows the message as a
 * short toast.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.BusinessTalkListBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.home.business.BusinessTalkActivity
import com.obtalix.easytuoke.home.model.HomeModel

class BusinessTalkPresenter : BasePresenter<BusinessTalkActivity, HomeModel> (){

    //获取精准拓客
    fun getExpandAccurate(params: MutableMap<String, Any>){
        model!!.getExpandAccurate(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<BusinessTalkListBean>(){
                // Only result.data reaches the view, and the bean's other fields are dropped here.
                override fun onSuccess(result: BusinessTalkListBean) {
                    (view as BusinessTalkActivity).getExpandAccurate(result.data)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
