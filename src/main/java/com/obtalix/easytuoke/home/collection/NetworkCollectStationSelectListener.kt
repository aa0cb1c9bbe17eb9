/*
 * Applies a station picked from the bottom list: it shows the chosen text, stores the station and
 * resets the area fields so an area picked for one station is not carried to another.
 */
package com.obtalix.easytuoke.home.collection

import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.obtalix.easytuoke.R
import com.lxj.xpopup.interfaces.OnSelectListener

internal class NetworkCollectStationSelectListener(private val activity: CollectionActivity) : OnSelectListener {
    override fun onSelect(position: Int, text: String?) {
        activity.findViewById<TextView>(R.id.selectStation).text = text
        // Position 0 is the prepended 全网采集 entry; other positions are shifted by one, so position
        // 2 reads entry 1's platform. Only huichong gets the 选择地区 prompt.
        if (position==0){
            activity.station = "全网采集"
            activity.networkCity = ""
            activity.networkCity3 = ""
            activity.conditions.remove("area")
            activity.findViewById<TextView>(R.id.netWorkCollectSelectArea).text = "不限"
        }else {
            activity.station = activity.collectionNetListAdapter.data.get(position - 1).platform
            if (ObjectUtils.equals(activity.station,"huichong")) {
                activity.networkCity = ""
                activity.networkCity2 = ""
                activity.findViewById<TextView>(R.id.netWorkCollectSelectArea).text = "选择地区"
            }else {
                activity.networkCity = ""
                activity.networkCity2 = ""
                activity.findViewById<TextView>(R.id.netWorkCollectSelectArea).text = "不限"
            }
        }
    }
}
