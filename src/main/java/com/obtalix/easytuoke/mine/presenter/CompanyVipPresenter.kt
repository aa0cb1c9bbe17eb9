/*
 * Backs CompanyVipFragment: getVipIndex loads the VIP data, while getVipWXPayment and
 * getVipAiPayPayment request payment data and forward the caller's params map to MineModel. All
 * three follow one pattern: the model observable passes NetTransformer and then
 * bindUntilOnDestroyEvent, a success hands the result to the matching fragment method, and a
 * failure shows the message as a short toast.
 */
package com.obtalix.easytuoke.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.VipDataBean
import com.gartetix.lib_base.bean.VipPayMentBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.mine.model.MineModel
import com.obtalix.easytuoke.mine.vip.CompanyVipFragment

class CompanyVipPresenter : BasePresenter<CompanyVipFragment, MineModel>() {
    /**
     * Takes no params; the fragment receives the whole VipDataBean.
     */
    fun getVipIndex() {
        getModel()
            .getVipIndex()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<VipDataBean>() {
                override fun onSuccess(result: VipDataBean) {
                    view.getVipIndex(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun getVipWXPayment(params: Map<String, Any>) {
        getModel()
            .getVipWXPayment(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<VipPayMentBean>() {
                // The VipPayMentBean is passed on as is; this presenter reads none of its fields.
                override fun onSuccess(result: VipPayMentBean) {
                    view.getVipWXPayment(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun getVipAiPayPayment(params: Map<String, Any>) {
        getModel()
            .getVipAiPayPayment(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                // Unlike the WX route, this one yields a plain String, which the fragment receives
                // unchanged.
                override fun onSuccess(result: String) {
                    view.getVipAiPayPayment(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
