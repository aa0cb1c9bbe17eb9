/*
 * Loads the activity's mapCollectionList into the shared collectionMapAdapter on a throttled click
 * and shows its size in mapModeTvNumber. The TenCent and BaiDu listeners fill the same adapter, so
 * whichever was clicked last decides what is shown.
 */
package com.obtalix.easytuoke.home.nearSource

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.obtalix.easytuoke.R

class MapCollectionClickListener(private val clickedView: View, private val time: Long, private val activity: NearSourceActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // Checkable views skip the time check. clickedView must be a LinearLayout for the cast
        // below.
        if (currentTimeMillis - getLastClickTime(clickedView) > time || clickedView is Checkable) {
            setLastClickTime(clickedView, currentTimeMillis)


            (clickedView as LinearLayout).apply {
                // Clearing and notifying before setList empties the shown rows first. A list of 3
                // then sets the label to "3".
                activity.collectionMapAdapter.data.clear()
                activity.collectionMapAdapter.notifyDataSetChanged()
                activity.collectionMapAdapter.setList(activity.mapCollectionList)

                activity.findViewById<TextView>(R.id.mapModeTvNumber).text = activity.mapCollectionList.size.toString()
            }
        }
    }
}
