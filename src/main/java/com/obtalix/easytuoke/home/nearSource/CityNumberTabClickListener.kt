/*
 * Switches the near-source screen to its city-wide tab on a throttled click. First it sets the
 * activity's three end flags to true, turns all map gestures back on and re-enables the search,
 * area, radius and keyword inputs. Then it recolours the three tab labels and shows only the
 * cityWideData panel. All of these flags and views live on NearSourceActivity, so this listener
 * and the other tab listeners overwrite the same shared state.
 */
package com.obtalix.easytuoke.home.nearSource

import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.MapView
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.obtalix.easytuoke.R

class CityNumberTabClickListener(private val clickedView: View, private val time: Long, private val activity: NearSourceActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // A click passes when more than time ms have gone by since clickedView's stored click
        // time, or always when clickedView is Checkable.
        if (currentTimeMillis - getLastClickTime(clickedView) > time || clickedView is Checkable) {
            setLastClickTime(clickedView, currentTimeMillis)


            //重置定位状态并恢复地图操作
            activity.mapMEnd = true
            activity.mTenCentEnd = true
            activity.mBaiDuEnd = true
            // The flags and controls are restored before the TextView cast, so they change even if
            // that cast throws.
            val aMap = activity.findViewById<MapView>(R.id.mapView).map
            aMap.uiSettings.setAllGesturesEnabled(true)
            activity.findViewById<TextView>(R.id.mapModeStartSearch).isEnabled = true
            activity.findViewById<TextView>(R.id.mapModeSelectArea).isEnabled = true
            activity.findViewById<TextView>(R.id.selectRadius).isEnabled = true
            activity.findViewById<EditText>(R.id.mapModeSearch).isEnabled = true

            (clickedView as TextView).apply {
                // The selected tab gets color_themes and a VISIBLE underline. The others get
                // color_33 and an INVISIBLE underline, which keeps its space. Panels use GONE, so
                // only cityWideData takes room.
                activity.findViewById<TextView>(R.id.mapModeTv).setTextColor(activity.resources.getColor(R.color.color_33))
                activity.findViewById<View>(R.id.mapModeView).visibility = View.INVISIBLE
                activity.findViewById<TextView>(R.id.cityNumberTv).setTextColor(activity.resources.getColor(R.color.color_themes))
                activity.findViewById<View>(R.id.cityNumberView).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.talkZoneTv).setTextColor(activity.resources.getColor(R.color.color_33))
                activity.findViewById<View>(R.id.talkZoneView).visibility = View.INVISIBLE
                activity.findViewById<LinearLayout>(R.id.mapModeData).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.cityWideData).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.tooKeenData).visibility = View.GONE
            }
        }
    }
}
