/*
 * Wraps a popup-opening click in a time throttle. A click counts only when more than time ms have
 * passed since the view's lastClickTime, or at any time if the view is Checkable. An accepted
 * click stamps lastClickTime before the popup opens, so a second tap inside the window is dropped.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.gartetix.lib_base.utils.lastClickTime
import com.lxj.xpopup.XPopup

/**
 * Throttled click listener that opens a centred list of activity.enterpriseTypeData;
 * EnterpriseFilterListener handles the chosen item.
 */
class EnterpriseOperationActivitySingleClick1(
    private val clickedView: View,
    private val time: Long,
    private val activity: EnterpriseOperationActivity
    ) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentClickTime = System.currentTimeMillis()
        // With time = 500, a click 300 ms after the last accepted one gives diff 300 and is
        // ignored.
        val diff: Long = currentClickTime - clickedView.lastClickTime
        // 如果是快速点击,直接返回. 时间间隔可通过构造函数传进来
        if (diff > time || clickedView is Checkable) {
            clickedView.lastClickTime = currentClickTime
            // 以下是原本的逻辑处理
            val tv = clickedView as TextView

            // The popup is destroyed on dismiss, so each click builds a new list from the current
            // enterpriseTypeData.
            XPopup.Builder(activity.mContext)
.maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140F))
.isDestroyOnDismiss(true)
.asCenterList("请选择", activity.enterpriseTypeData,EnterpriseFilterListener(activity))
.show()
        }
    }
}
