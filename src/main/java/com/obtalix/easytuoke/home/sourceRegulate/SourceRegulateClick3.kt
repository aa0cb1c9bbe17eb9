/*
 * Copies a CheckBox's checked state onto every item in the adapter's data and redraws the list,
 * acting as select-all or clear-all for the loaded rows.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import com.gartetix.lib_base.utils.lastClickTime

class SourceRegulateClick3(target: View, time: Long,activity:SourceRegulateOperationActivity) : View.OnClickListener {
    private val target: View
    private val time: Long
    private val activity:SourceRegulateOperationActivity
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // A CheckBox is Checkable, so the time check never blocks it and each toggle is applied.
        if (currentTimeMillis - target.lastClickTime > time || target is Checkable) {
            target.lastClickTime = currentTimeMillis
            (target as CheckBox).let {
                activity.sourceRegulateOperationAdapter.data.forEach {item->
                    item.isCheck = it.isChecked
                }
                // Rebinds all rows so their boxes show the new isCheck values.
                activity.sourceRegulateOperationAdapter.notifyDataSetChanged()
            }
        }
    }

    init {
        this.target = target
        this.time = time
        this.activity = activity
    }
}
