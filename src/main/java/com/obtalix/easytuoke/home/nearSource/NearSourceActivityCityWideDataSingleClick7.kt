/*
 * Same debounced flow as the type-1 listener, but sets mType to 2 before getData reloads the
 * activity's data.
 */
package com.obtalix.easytuoke.home.nearSource

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime

internal class NearSourceActivityCityWideDataSingleClick7(
    private val clickedView: View,
    private val time: Long,
    private val activity: NearSourceActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            // Recording the time first makes any further tap within time milliseconds of this one
            // get dropped.
            clickedView.setLastClickTime(currentTime)
            val barrierTitles = clickedView as TextView
            activity.mType = 2
            activity.getData()
        }
    }

}
