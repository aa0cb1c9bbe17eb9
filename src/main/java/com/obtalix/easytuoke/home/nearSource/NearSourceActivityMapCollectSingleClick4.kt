/*
 * Debounced handler for ending a map search: it asks for confirmation, and only the confirm button
 * acts. Confirming sets the activity's three end flags, hands the map and its search controls back
 * to the user, swaps the start and end buttons' states, then calls postSearchAdd.
 */
package com.obtalix.easytuoke.home.nearSource

import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import com.amap.api.maps.MapView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.obtalix.easytuoke.R
import com.lxj.xpopup.XPopup

class NearSourceActivityMapCollectSingleClick4(
    private val clickedView: View,
    private val time: Long,
    private val activity: NearSourceActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(currentTime)
            val barrierTitles = clickedView as TextView
            // Width is the screen width less 100dp; with a null cancel listener no code runs on
            // cancel, and the final false keeps the cancel button shown.
            XPopup.Builder(activity.mContext)
                .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .asConfirm(
                    "提示",
                    "是否停止检索？",
                    "取消",
                    "确定",
                    {
                        // The flags are set first, before the controls are re-enabled and
                        // postSearchAdd is called.
                        activity.mapMEnd = true
                        activity.mTenCentEnd = true
                        activity.mBaiDuEnd = true
                        // Re-enables all map gestures and the start, area, keyword and radius
                        // controls.
                        activity.findViewById<MapView>(R.id.mapView).getMap().getUiSettings()
                            .setAllGesturesEnabled(true)
                        activity.findViewById<TextView>(R.id.mapModeStartSearch).setEnabled(true)
                        activity.findViewById<TextView>(R.id.mapModeSelectArea).setEnabled(true)
                        activity.findViewById<EditText>(R.id.mapModeSearch).setEnabled(true)
                        activity.findViewById<TextView>(R.id.selectRadius).setEnabled(true)
                        // The start button gets its search background back while the end button
                        // gets the unbg background and is disabled, so ending cannot be confirmed
                        // twice from it.
                        activity.findViewById<TextView>(R.id.mapModeStartSearch)
                            .setBackgroundResource(R.drawable.home_jzci_search_bg)
                        activity.findViewById<TextView>(R.id.mapModeTvEnd)
                            .setBackgroundResource(R.drawable.home_hytk_btn_unbg)
                        activity.findViewById<TextView>(R.id.mapModeTvEnd).setEnabled(false)
                        activity.postSearchAdd()
                    },
                    null,
                    false
                )
                .show()
        }
    }
}
