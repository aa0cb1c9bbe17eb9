/*
 * Confirms stopping a map collection: it sets mapMEnd, mTenCentEnd and mBaiDuEnd, unlocks the map
 * gestures and the search, area and keyword inputs, restores the start button's background, greys
 * and disables the end button, and cancels the pending MapCCountDownManager callback before the
 * closing toast.
 */
package com.obtalix.easytuoke.home.collection

import android.widget.EditText
import android.widget.TextView
import com.amap.api.maps.MapView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.utils.MapCCountDownManager
import com.obtalix.easytuoke.R
import com.lxj.xpopup.interfaces.OnConfirmListener

/*
                 * 确认停止检索
                 */
internal class MapCollectStopConfirmListener(private val activity: CollectionActivity) : OnConfirmListener {
    override fun onConfirm() {
        activity.mapMEnd = true
        activity.mTenCentEnd = true
        activity.mBaiDuEnd = true
        activity.findViewById<MapView>(R.id.mapView).map.uiSettings.setAllGesturesEnabled(true)
        activity.findViewById<TextView>(R.id.mapCollectDataStartSearch).isEnabled = true
        activity.findViewById<TextView>(R.id.selectArea).isEnabled = true
        activity.findViewById<EditText>(R.id.mapCollectDataSearch).isEnabled = true
        activity.findViewById<TextView>(R.id.mapCollectDataStartSearch).setBackgroundResource(R.drawable.home_jzci_search_bg)
        activity.findViewById<TextView>(R.id.mapCollectTvEnd).setBackgroundResource(R.drawable.home_hytk_btn_unbg)
        activity.findViewById<TextView>(R.id.mapCollectTvEnd).isEnabled = false
        MapCCountDownManager.getInstance().cancelCallback()
        // postSearchAdd is skipped when upLoad is already true.
        if (!activity.upLoad) {
            activity.postSearchAdd()
        }
        ToastUtils.showShort("采集结束")
    }
}
