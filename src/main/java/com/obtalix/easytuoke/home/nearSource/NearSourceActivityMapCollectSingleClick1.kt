/*
 * Debounced click handler that opens the activity's picker view through showPickerView and does
 * nothing else.
 */
package com.obtalix.easytuoke.home.nearSource

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime

class NearSourceActivityMapCollectSingleClick1(
    private val clickedView: View,
    private val time: Long,
    private val activity: NearSourceActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(currentTime)
            // The cast throws ClassCastException unless clickedView is a TextView, so this
            // listener only works on one.
            val barrierTitles = clickedView as TextView
            activity.showPickerView()
        }
    }
}
