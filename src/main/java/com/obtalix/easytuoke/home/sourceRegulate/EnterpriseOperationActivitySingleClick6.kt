/*
 * An accepted click launches activity.requestContactsAndDelete in a new coroutine on the main
 * dispatcher. onClick therefore returns before that work finishes, and each accepted click starts
 * its own coroutine.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import com.gartetix.lib_base.utils.lastClickTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Throttled click listener that starts requestContactsAndDelete (clear the added contacts).
 */
class EnterpriseOperationActivitySingleClick6(
    private val clickedView: View,
    private val time: Long,
    private val activity: EnterpriseOperationActivity
    ) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentClickTime = System.currentTimeMillis()
        val diff: Long = currentClickTime - clickedView.lastClickTime
        // 如果是快速点击,直接返回. 时间间隔可通过构造函数传进来
        if (diff > time || clickedView is Checkable) {
            clickedView.lastClickTime = currentClickTime
            // 以下是原本的逻辑处理
            val ll = clickedView as LinearLayout
            CoroutineScope(Dispatchers.Main).launch { activity.requestContactsAndDelete() }

        }
    }
}
