/*
 * A debounced handler for a LinearLayout that starts activity.deleteAfterPermission in a new
 * coroutine on the main dispatcher, so the click returns at once without waiting for it.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import com.gartetix.lib_base.utils.lastClickTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SourceRegulateClick5(target: View, time: Long,activity:SourceRegulateOperationActivity) : View.OnClickListener {
    private val target: View
    private val time: Long
    private val activity:SourceRegulateOperationActivity
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - target.lastClickTime > time || target is Checkable) {
            target.lastClickTime = currentTimeMillis
            (target as LinearLayout).let {
                // Each accepted click creates its own CoroutineScope, so runs started by separate
                // clicks are independent of one another.
                CoroutineScope(Dispatchers.Main).launch {
                    activity.deleteAfterPermission()
                }
            }
        }
    }

    init {
        this.target = target
        this.time = time
        this.activity = activity
    }
}
