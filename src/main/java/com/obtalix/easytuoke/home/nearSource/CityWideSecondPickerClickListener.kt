/*
 * Opens the activity's second picker view on a click. Repeats within time milliseconds of
 * clickedView's last recorded click are ignored unless that view is Checkable.
 */
package com.obtalix.easytuoke.home.nearSource

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime

class CityWideSecondPickerClickListener(private val clickedView: View, private val time: Long, private val activity: NearSourceActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - getLastClickTime(clickedView) > time || clickedView is Checkable) {
            setLastClickTime(clickedView, currentTimeMillis)


            (clickedView as TextView).apply {

                // clickedView must be a TextView, or the cast throws before the picker opens.
                activity.showSecondPickerView()
            }
        }
    }
}
