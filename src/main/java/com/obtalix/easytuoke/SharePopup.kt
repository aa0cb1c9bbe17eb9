/*
 * Bottom sheet inflated from popup_share. Each option calls its ShareListener method with null and
 * then closes. singleClick drops a second tap within one second.
 */
package com.obtalix.easytuoke

import android.content.Context
import android.widget.TextView
import com.gartetix.lib_base.callback.ShareListener
import com.gartetix.lib_base.utils.singleClick
import com.lxj.xpopup.core.BottomPopupView

/**
 * Share sheet: 微信 or 朋友圈, handed to the listener before the sheet closes.
 */
class SharePopup(context: Context, private val shareListener: ShareListener) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_share

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.wxShare).singleClick {
            shareListener.setWXListener(null)
            dismiss()
        }
        findViewById<TextView>(R.id.circleShare).singleClick {
            shareListener.setCircleListener(null)
            dismiss()
        }
    }
}
