/*
 * Switches the screen into or out of selection mode for importing. It sets activity.operation to
 * 1, relabels the submit button, and flips the adapter's checkBoolean together with the normal and
 * select-all bars.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetix.lib_base.utils.lastClickTime
import com.obtalix.easytuoke.R

class SourceRegulateClick2(target: View, time: Long,activity:SourceRegulateOperationActivity) : View.OnClickListener {
    private val target: View
    private val time: Long
    private val activity:SourceRegulateOperationActivity
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - target.lastClickTime > time || target is Checkable) {
            target.lastClickTime = currentTimeMillis
            (target as LinearLayout).let {
                // This is set both when entering and when leaving, so SourceRegulateClick4 treats
                // the next submit as an import.
                activity.operation = 1
                activity.findViewById<TextView>(R.id.importSel).text = "导入已选"
                // checkBoolean is shared with SourceRegulateClick6, so pressing this while the SMS
                // mode is on leaves selection mode, though operation still becomes 1.
                if (!activity.sourceRegulateOperationAdapter.checkBoolean) {
                    activity.findViewById<LinearLayout>(R.id.normalLine).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.allSelectLine).visibility = View.VISIBLE
                    activity.sourceRegulateOperationAdapter.checkBoolean = true
                } else {
                    activity.findViewById<LinearLayout>(R.id.normalLine).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.allSelectLine).visibility = View.GONE
                    activity.sourceRegulateOperationAdapter.checkBoolean = false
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
