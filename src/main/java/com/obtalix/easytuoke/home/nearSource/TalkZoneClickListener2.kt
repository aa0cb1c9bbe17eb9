/*
 * Click listener for the remove action. It drops repeat clicks by comparing the current time with
 * a timestamp stored on singleClickView. An accepted click starts a coroutine on the main thread
 * that waits for the contacts permissions, shows a deleting dialog and calls the activity's del.
 * If permission is refused, it shows a toast and dismisses the dialog instead.
 */
package com.obtalix.easytuoke.home.nearSource

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.utils.setLastClickTime
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 移除
 */
class TalkZoneClickListener2(
    private val singleClickView: View, private val time: Long,
    private val activity: NearSourceActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime = singleClickView.getLastClickTime()
        // This is the time in milliseconds since the last accepted click. For example, with time
        // set to 500, a click 300 ms after the previous one is ignored, unless the view is
        // Checkable.
        val timeGap = currentClickTime - lastClickTime

        //点击间隔超过设定时间 或者单选、复选框
        if (timeGap > time || singleClickView is Checkable) {
            // Only accepted clicks update the stamp, so ignored clicks do not extend the blocking
            // window.
            singleClickView.setLastClickTime(currentClickTime)


            // Unless the view is a LinearLayout, this cast throws before any permission request.
            singleClickView as LinearLayout
            //单次点击事件

            CoroutineScope(Dispatchers.Main).launch {
                try {
                    requestPermissionsForResult(
                        activity as RxAppCompatActivity,
                        *Common.permissionsContacts
                    )
                    // The dialog and del run only after the permission request returns without
                    // throwing.
                    activity.showLoadingDialog("正在删除，请稍后")
                    activity.del()
                } catch (e: InlineRequestPermissionException) {
                    ToastUtils.showShort("请同意读写通讯录权限")
                    activity.dismissLoadingDialog()
                }
            }


        }
    }
}
