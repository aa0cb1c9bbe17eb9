/*
 * Receives the result of a third-party authorization. On completion it toasts and posts a
 * LoginSuccessEvent built from the returned map; otherwise it only toasts failure or cancel.
 */
package com.gartetix.lib_base.share

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.event.LoginSuccessEvent
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA
import org.greenrobot.eventbus.EventBus

class WeChatLoginListener : UMAuthListener {

    override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
        ToastUtils.showShort("授权成功")
        // Keys absent from data yield null for that event field.
        EventBus.getDefault().post(LoginSuccessEvent(data["openid"],data["accessToken"],data["name"]))
    }

    override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
        ToastUtils.showShort("授权失败")
    }

    override fun onCancel(platform: SHARE_MEDIA, action: Int) {
        ToastUtils.showShort("用户取消")

    }

    override fun onStart(platform: SHARE_MEDIA) {

    }
}
