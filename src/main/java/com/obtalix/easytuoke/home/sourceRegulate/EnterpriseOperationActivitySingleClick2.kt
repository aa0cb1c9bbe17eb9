/*
 * Uses the same throttle as the other listeners in this package: a click passes after more than
 * time ms, or at any time for Checkable views. An accepted click opens a list whose three labels
 * are written here in code instead of being read from the activity.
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
 * Throttled click listener that offers the fixed three-item phone-number type list;
 * TypeFilterListener handles the chosen item.
 */
class EnterpriseOperationActivitySingleClick2(
    private val clickedView: View,
    private val time: Long,
    private val activity: EnterpriseOperationActivity
    ) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentClickTime = System.currentTimeMillis()
        val diff: Long = currentClickTime - clickedView.lastClickTime
        // 如果是快速点击,直接返回. 时间间隔可通过构造函数传进来
        if (diff > time || clickedView is Checkable) {
            // The stamp comes before the popup is built, so a tap during the build is already
            // throttled.
            clickedView.lastClickTime = currentClickTime
            // 以下是原本的逻辑处理
            val tv = clickedView as TextView
            // Reordering or adding labels changes the positions that TypeFilterListener is given.
            XPopup.Builder(activity.mContext).maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140F)).isDestroyOnDismiss(true).asCenterList("请选择",
                arrayOf("全部号码","手机号码","座机号码"),TypeFilterListener(activity)).show()
        }
    }

}
