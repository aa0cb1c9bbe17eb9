package com.gartetix.lib_base.share

import android.app.Activity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * WeChat sign-in through Umeng; WeChatLoginListener posts the outcome.
 */
object ThirdLoginUtils {
    fun weChatLogin(activity: Activity) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, WeChatLoginListener())
    }
}
