package com.gartetix.lib_base.pay.alipay

import android.content.Context

/**
 * Stand-in for Alipay payment: there is no payment service here, so doPay never pays and
 * reports the error ERROR_NO_SERVICE.
 */
class Alipay(context: Context?, payParam: String, private val callBack: AlipayResultCallBack) {

    interface AlipayResultCallBack {
        fun onSuccess(aliPayData: AliPayData)
        fun onDealing()
        fun onError(error_code: Int)
        fun onCancel()
    }

    /** 支付结果 */
    class AliPayData

    fun doPay() {
        callBack.onError(ERROR_NO_SERVICE)
    }

    companion object {
        const val ERROR_NO_SERVICE = 1
    }
}
