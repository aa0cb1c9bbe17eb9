/*
 * Debounced click handler that, on an accepted tap, schedules the activity's talkZoneData on the
 * main thread through a new coroutine scope; Checkable views skip the time check.
 */
package com.obtalix.easytuoke.home.nearSource

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NearSourceActivityTalkZoneSingleClick1(
    private val clickedView: View,
    private val time: Long,
    private val activity: NearSourceActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(currentTime)
            // This listener only works on a LinearLayout; any other view type makes the cast throw
            // ClassCastException.
            var linearLayout = clickedView as LinearLayout
            // Dispatchers.Main queues the call, so talkZoneData runs after this click handler
            // returns, not inside it.
            CoroutineScope(Dispatchers.Main).launch {
                activity.talkZoneData()
            }
        }
    }
}
