/*
 * Asks for confirmation before stopping a network collection, after the click-interval check. Only
 * the confirm button acts, through NetworkCollectStopConfirmListener; cancel has no listener and
 * just closes the dialog, which is at most screen width minus 100dp wide.
 */
package com.obtalix.easytuoke.home.collection

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.lxj.xpopup.XPopup

class NetworkCollectStopClickListener(private val clickView: View, private val time: Long, private val activity: CollectionActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        var currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - clickView.getLastClickTime() > time || clickView is Checkable) {
            clickView.setLastClickTime(currentTimeMillis)
            val tv = clickView as TextView

            //结束采集
            XPopup.Builder(activity.mContext)
                .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
                .isDestroyOnDismiss(true)
                .asConfirm(
                    "提示",
                    "是否停止检索？",
                    "取消", "确定",
                    NetworkCollectStopConfirmListener(activity), null, false
                ).show()
        }
    }
}
