/*
 * A debounced click handler that, on a TextView, opens a centered XPopup list of three number
 * filters and hands the user's pick to SourceRegulateSelectListener.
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
 * Opens a popup that picks which number list the adapter shows; SourceRegulateSelectListener makes
 * the chosen index activity.type.
 */
class SourceRegulateClick1(target: View, time: Long, activity:SourceRegulateOperationActivity) : View.OnClickListener {
    private val target: View
    private val time: Long
    private val activity:SourceRegulateOperationActivity
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // A click passes when more than time ms have gone by since the stored lastClickTime. For
        // example, with time 500, last 1000 and now 1300, the gap is 300 and the click is ignored.
        // Checkable targets always pass.
        if (currentTimeMillis - target.lastClickTime > time || target is Checkable) {
            target.lastClickTime = currentTimeMillis
            (target as TextView).let {
                // The entry order fixes the index: 0 all, 1 mobile, 2 landline, matching how
                // SourceRegulateClick4 reads activity.type to pick its lists.
                val list = listOf("全部号码", "手机号码", "座机号码")
                XPopup.Builder(activity.mContext).maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140f))
                    .isDestroyOnDismiss(true)
                    .asCenterList("请选择", list.toTypedArray(), SourceRegulateSelectListener(activity))
                    .show()
            }
        }
    }

    init {
        this.target = target
        this.time = time
        this.activity = activity
    }
}
