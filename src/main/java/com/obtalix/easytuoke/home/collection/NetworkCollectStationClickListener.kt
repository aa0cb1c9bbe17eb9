/*
 * Opens the area picker matching the selected station after the click-interval check:
 * showPickerViewNet2 for huichong, showLocationSelectView for 全网采集, and showPickerViewNet for any
 * other station, a null one included.
 */
package com.obtalix.easytuoke.home.collection

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime

class NetworkCollectStationClickListener(private val clickView: View, private val time: Long, private val activity: CollectionActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        var currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - clickView.getLastClickTime() > time || clickView is Checkable) {
            clickView.setLastClickTime(currentTimeMillis)
            val tv = clickView as TextView
            //选择地区
            if (ObjectUtils.equals(activity.station,"huichong"))
                activity.showPickerViewNet2()
            else if (ObjectUtils.equals(activity.station,"全网采集"))
                activity.showLocationSelectView()
            else
                activity.showPickerViewNet()
        }
    }
}
