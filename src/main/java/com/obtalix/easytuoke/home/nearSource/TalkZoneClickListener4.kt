/*
 * Click listener that opens a bottom list with two gender options, using the same per-view
 * timestamp check. Choosing an option stores its index in talkZoneGender, writes the chosen text
 * into tooKeenGenderTv and reloads data through getExpandUserLis.
 */
package com.obtalix.easytuoke.home.nearSource

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.obtalix.easytuoke.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener

/**
 * 性别选择
 */
class TalkZoneClickListener4(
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


            singleClickView as TextView
            //单次点击事件

            XPopup.Builder(activity.mContext)
                .isDestroyOnDismiss(true)
                .asBottomList("", arrayOf("男", "女"), object : OnSelectListener {
                    override fun onSelect(position: Int, text: String) {
                        // position is the index in the array: 0 for 男 and 1 for 女.
                        activity.talkZoneGender=position

                        activity.findViewById<TextView>(R.id.tooKeenGenderTv).text=text
                        // This runs only when an option is chosen. Dismissing the list leaves the
                        // gender, the label and the list unchanged.
                        activity.getExpandUserLis()
                    }
                })
                .show()
        }
    }
}
