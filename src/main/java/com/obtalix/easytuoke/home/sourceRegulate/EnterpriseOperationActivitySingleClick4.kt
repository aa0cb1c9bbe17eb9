/*
 * Applies the select-all box's state to every row of the adapter.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import com.gartetix.lib_base.utils.lastClickTime

class EnterpriseOperationActivitySingleClick4(
    private val clickedView: View,
    private val time: Long,
    private val activity: EnterpriseOperationActivity
    ) : View.OnClickListener {
    /**
     * A CheckBox is Checkable, so the throttle is always bypassed here and every toggle is
     * applied.
     */
    override fun onClick(view: View?) {
        val currentClickTime = System.currentTimeMillis()
        val diff: Long = currentClickTime - clickedView.lastClickTime
        // 如果是快速点击,直接返回. 时间间隔可通过构造函数传进来
        if (diff > time || clickedView is Checkable) {
            clickedView.lastClickTime = currentClickTime
            // 以下是原本的逻辑处理
            val cBox = clickedView as CheckBox
            // Each row takes the box's state after the click, so ticking selects every adapter row
            // and unticking clears them all.
            for (i in activity.sourceRegulateOperationAdapter.data){
                i.isCheck = cBox.isChecked
            }
            // Redraws every row, because any item may have changed.
            activity.sourceRegulateOperationAdapter.notifyDataSetChanged()
        }
    }
}
