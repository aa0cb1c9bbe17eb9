/*
 * Click listener that opens the activity's showJobDialog2. It accepts a click only when more than
 * time milliseconds have passed since the last accepted click on the same view, or when that view
 * is Checkable.
 */
package com.obtalix.easytuoke.home.nearSource

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime

/**
 * 打开对话框
 */
class TalkZoneClickListener5(
    private val singleClickView: View, private val time: Long,
    private val activity: NearSourceActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime = singleClickView.getLastClickTime()
        val timeGap = currentClickTime - lastClickTime

        //点击间隔超过设定时间 或者单选、复选框
        if (timeGap > time || singleClickView is Checkable) {
            singleClickView.setLastClickTime(currentClickTime)


            // Unless the view is a TextView, this cast throws and the dialog is not shown.
            singleClickView as TextView
            //单次点击事件
            activity.showJobDialog2()

        }
    }
}
