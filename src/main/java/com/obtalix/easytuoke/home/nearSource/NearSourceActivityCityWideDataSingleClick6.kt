/*
 * Debounced click handler that sets the activity's mType to 1 before calling getData, so the
 * reload sees the new type.
 */
package com.obtalix.easytuoke.home.nearSource

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime

/**
 * @描述 附近货源全城单
 */
internal class NearSourceActivityCityWideDataSingleClick6(
    private val clickedView: View,
    private val time: Long,
    private val activity: NearSourceActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // With time 500 and a last click at 1000, a click at 1300 (gap 300) is dropped; Checkable
        // views always pass.
        if (currentTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(currentTime)
            val barrierTitles = clickedView as TextView
            activity.mType = 1
            activity.getData()
        }
    }
}
