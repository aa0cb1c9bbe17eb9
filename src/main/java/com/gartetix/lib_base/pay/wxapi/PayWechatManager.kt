package com.gartetix.lib_base.pay.wxapi

import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.bean.VipPayMentBean
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat payment through the WeChat OpenSDK: hands the server's prepay order to the WeChat app,
 * which pays and answers the app's wxapi.WXPayEntryActivity. Without the WeChat app nothing is paid.
 */
class PayWechatManager(private val context: Context?) {

    fun createPayReq(payMent: VipPayMentBean) {
        val api = WXAPIFactory.createWXAPI(context, payMent.appid, true)
        if (!api.isWXAppInstalled) {
            ToastUtils.showShort("微信未安装")
            return
        }
        api.registerApp(payMent.appid)
        api.sendReq(PayReq().apply {
            appId = payMent.appid
            partnerId = payMent.partnerid
            prepayId = payMent.prepayid
            nonceStr = payMent.noncestr
            timeStamp = payMent.timestamp.toString()
            packageValue = payMent.packageX
            sign = payMent.sign
        })
    }
}
