/*
 * Debounced click handler that opens a bottom list of the activity's mRadiusData; picking an entry
 * shows its text in selectRadius, stores a radius derived from its position and redraws the circle
 * when a location is known.
 */
package com.obtalix.easytuoke.home.nearSource

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.obtalix.easytuoke.R
import com.lxj.xpopup.XPopup

class NearSourceActivityMapCollectSingleClick2(
    private val clickedView: View,
    private val time: Long,
    private val activity: NearSourceActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(currentTime)
            val barrierTitles = clickedView as TextView
            // Each accepted click builds a new popup, destroyed on dismiss.
            XPopup.Builder(activity.mContext)
                .maxHeight(SizeUtils.dp2px(200f))
                .isDestroyOnDismiss(true)
                .asBottomList("", activity.mRadiusData, { i: Int, `text`: String ->
                    activity.findViewById<TextView>(R.id.selectRadius).text = text
                    // Index 2 (the third entry) gives radius 3000; the value depends only on
                    // position, not on the entry's text.
                    activity.radius = (i + 1) * 1000
                    val latLonPoint = activity.latLonPoint
                    // With no point yet, only the radius is stored and no circle is drawn.
                    if (latLonPoint != null) {
                        activity.addCircle(latLonPoint.latitude, latLonPoint.longitude, activity.radius.toDouble())
                    }
                }).show()
        }
    }
}
