package com.gartetix.lib_base.pay.wxapi

import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.bean.VipPayMentBean

/**
 * Stand-in for WeChat payment: there is no payment service here, so createPayReq pays nothing and
 * tells the user.
 */
class PayWechatManager(context: Context?) {

    fun createPayReq(payMent: VipPayMentBean) {
        ToastUtils.showShort("微信支付不可用")
    }
}
