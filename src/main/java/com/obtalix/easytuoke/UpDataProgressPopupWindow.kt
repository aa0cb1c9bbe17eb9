package com.obtalix.easytuoke

import android.app.Activity
import android.widget.ProgressBar
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView

/**
 * Download progress of the new version, in percent.
 */
class UpDataProgressPopupWindow(activity: Activity) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.popup_updata_progress

    // The views exist once the popup has been shown; earlier calls are ignored.
    fun setProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.progressBar)?.progress = progress
        findViewById<TextView>(R.id.progressTv)?.text = "$progress%"
    }
}
