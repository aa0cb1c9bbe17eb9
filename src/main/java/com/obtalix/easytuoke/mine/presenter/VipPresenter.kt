/*
 * Mirrors PersonalVipPresenter method by method, for the same PersonalVipFragment view and
 * MineModel. It has one request per VIP action, each composed through NetTransformer and
 * bindUntilOnDestroyEvent. Successful results go straight to the fragment callback of the same
 * name, and failures only raise a short toast with the returned message. Nothing is cached, so
 * each call triggers a fresh request.
 */
package com.obtalix.easytuoke.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.VipDataBean
import com.gartetix.lib_base.bean.VipPayMentBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.mine.model.MineModel
import com.obtalix.easytuoke.mine.vip.PersonalVipFragment

class VipPresenter : BasePresenter<PersonalVipFragment, MineModel>() {

    /**
     * Fetches the VIP overview with no parameters and hands the VipDataBean to the fragment's
     * getVipIndex.
     */
    fun getVipIndex() {
        model.getVipIndex().compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent()).subscribe(object : RxSubscribe<VipDataBean>() {
                override fun onSuccess(result: VipDataBean) {
                    view.getVipIndex(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    /**
     * The params map is built by the caller and reaches the model as it stands; no keys are added
     * or checked here.
     */
    fun getVipWXPayment(params: Map<String, Any>) {
        model.getVipWXPayment(params).compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent()).subscribe(object : RxSubscribe<VipPayMentBean>() {
                override fun onSuccess(result: VipPayMentBean) {
                    view.getVipWXPayment(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }


    /**
     * The success value is a String rather than a bean, so the fragment receives the raw text.
     */
    fun getVipAiPayPayment(params: Map<String, Any>) {
        model.getVipAiPayPayment(params).compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent()).subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    view.getVipAiPayPayment(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }




}
