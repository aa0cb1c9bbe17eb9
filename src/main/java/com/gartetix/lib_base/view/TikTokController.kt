package com.gartetix.lib_base.view

import android.content.Context
import xyz.doikki.videoplayer.controller.BaseVideoController

/**
 * 短视频控制器: no layout of its own; the page's TikTokView is its control component.
 */
class TikTokController(context: Context) : BaseVideoController(context) {

    override fun getLayoutId() = 0

    /** The feed plays on mobile data too (there is no warning component to ask). */
    override fun showNetWarning() = false
}
