/*
 * Centre dialog over popup_updata_v. onCreate fills in the version and notes from the constructor.
 * Each button calls its HintListener method with null and then dismisses.
 */
package com.obtalix.easytuoke

import android.app.Activity
import android.widget.TextView
import com.gartetix.lib_base.callback.HintListener
import com.gartetix.lib_base.utils.singleClick
import com.lxj.xpopup.core.CenterPopupView

/**
 * New-version dialog: shows the version and its notes; 立即更新 confirms, 取消 cancels.
 */
class UpDataVPopupWindow(activity: Activity, private val info: String, private val version: String, private val hintListener: HintListener) :
    CenterPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.popup_updata_v

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.versionTv).text = version
        findViewById<TextView>(R.id.infoTv).text = info
        // singleClick ignores repeat taps within one second, so a quick double tap reports the
        // choice once.
        findViewById<TextView>(R.id.confirm).singleClick {
            hintListener.setConfirmListener(null)
            dismiss()
        }
        findViewById<TextView>(R.id.cancel).singleClick {
            hintListener.setCancelListener(null)
            dismiss()
        }
    }
}
