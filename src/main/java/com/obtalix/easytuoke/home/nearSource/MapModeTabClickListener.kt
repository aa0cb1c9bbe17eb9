/*
 * Switches the screen to its map-mode tab on a throttled click by highlighting the map-mode label
 * and underline and showing only the mapModeData panel. Unlike the city-wide and talk-zone tab
 * listeners, it leaves the end flags, map gestures and search inputs as they are.
 */
package com.obtalix.easytuoke.home.nearSource

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.obtalix.easytuoke.R

class MapModeTabClickListener(private val clickedView: View, private val time: Long, private val activity: NearSourceActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // Checkable views skip the time check. Other views need more than time ms since their
        // stored click time.
        if (currentTimeMillis - getLastClickTime(clickedView) > time || clickedView is Checkable) {
            setLastClickTime(clickedView, currentTimeMillis)


            (clickedView as TextView).apply {
                // The selected label gets color_themes and a VISIBLE underline. The other
                // underlines become INVISIBLE and keep their space, while the other panels become
                // GONE and free theirs.
                activity.findViewById<TextView>(R.id.mapModeTv).setTextColor(activity.resources.getColor(R.color.color_themes))
                activity.findViewById<View>(R.id.mapModeView).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.cityNumberTv).setTextColor(activity.resources.getColor(R.color.color_33))
                activity.findViewById<View>(R.id.cityNumberView).visibility = View.INVISIBLE
                activity.findViewById<TextView>(R.id.talkZoneTv).setTextColor(activity.resources.getColor(R.color.color_33))
                activity.findViewById<View>(R.id.talkZoneView).visibility = View.INVISIBLE
                activity.findViewById<LinearLayout>(R.id.mapModeData).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.cityWideData).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.tooKeenData).visibility = View.GONE
            }
        }
    }
}
