package com.gartetix.lib_base.pay.alipay

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask

/**
 * Alipay payment: PayTask pays the server's signed order on a worker thread (it blocks), and its
 * resultStatus comes back on the main thread as one of the callbacks.
 */
class Alipay(private val context: Context?, private val payParam: String, private val callBack: AlipayResultCallBack) {

    interface AlipayResultCallBack {
        fun onSuccess(aliPayData: AliPayData)
        fun onDealing()
        fun onError(error_code: Int)
        fun onCancel()
    }

    /** 支付结果 */
    class AliPayData

    fun doPay() {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val result = PayTask(context as Activity).payV2(payParam, true)
            handler.post {
                when (val status = result["resultStatus"]) {
                    "9000" -> callBack.onSuccess(AliPayData())
                    "8000", "6004" -> callBack.onDealing()
                    "6001" -> callBack.onCancel()
                    else -> callBack.onError(status?.toIntOrNull() ?: ERROR_PAY)
                }
            }
        }.start()
    }

    companion object {
        const val ERROR_PAY = 4000
    }
}
