/*
 * Shows the station choices as a bottom list after the click-interval check. The list is 全网采集
 * followed by the text of each entry of collectionNetListAdapter, and the choice is handed to
 * NetworkCollectStationSelectListener.
 */
package com.obtalix.easytuoke.home.collection

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.lxj.xpopup.XPopup

class NetworkCollectStationListClickListener(private val clickView: View, private val time: Long, private val activity: CollectionActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        var currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - clickView.getLastClickTime() > time || clickView is Checkable) {
            clickView.setLastClickTime(currentTimeMillis)
            val tv = clickView as TextView
            //选择站点
            if (!activity.collectionNetListAdapter.data.isEmpty()) {
                val s = ArrayList<String>()
                s.add("全网采集")
                for (c in activity.collectionNetListAdapter.data) {
                    s.add(c.text)
                }
                XPopup.Builder(activity.mContext)
                    .maxHeight(SizeUtils.dp2px(200f))
                    .isDestroyOnDismiss(true)
                    .asBottomList(
                        "", s.toTypedArray(), NetworkCollectStationSelectListener(activity)
                    ).show()
            }
        }
    }
}
