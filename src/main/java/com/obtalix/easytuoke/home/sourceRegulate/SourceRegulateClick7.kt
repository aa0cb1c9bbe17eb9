/*
 * A debounced handler for a LinearLayout that calls activity.recheckPermissions on the main
 * thread; clicks within time ms of the last accepted one are dropped.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import com.gartetix.lib_base.utils.lastClickTime

class SourceRegulateClick7(target: View, time: Long,activity:SourceRegulateOperationActivity) : View.OnClickListener {
    private val target: View
    private val time: Long
    private val activity:SourceRegulateOperationActivity
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // For example, with time 1000, a second tap 400 ms after the first is ignored and
        // lastClickTime is not updated.
        if (currentTimeMillis - target.lastClickTime > time || target is Checkable) {
            target.lastClickTime = currentTimeMillis
            (target as LinearLayout).let {
                activity.recheckPermissions()
            }
        }
    }

    init {
        this.target = target
        this.time = time
        this.activity = activity
    }
}
