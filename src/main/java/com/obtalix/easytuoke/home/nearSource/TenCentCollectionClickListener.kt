/*
 * Loads the activity's tenCentCollectionList into the shared collectionMapAdapter on a throttled
 * click and shows its size in mapModeTvNumber. The map and BaiDu listeners fill the same adapter,
 * so whichever was clicked last decides what is shown.
 */
package com.obtalix.easytuoke.home.nearSource

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.obtalix.easytuoke.R

class TenCentCollectionClickListener(private val clickedView: View, private val time: Long, private val activity: NearSourceActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // Checkable views skip the time check. clickedView must be a LinearLayout for the cast
        // below.
        if (currentTimeMillis - getLastClickTime(clickedView) > time || clickedView is Checkable) {
            setLastClickTime(clickedView, currentTimeMillis)


            (clickedView as LinearLayout).apply {
                // The old rows are cleared and notified before setList. A list of 4 then sets the
                // label to "4".
                activity.collectionMapAdapter.data.clear()
                activity.collectionMapAdapter.notifyDataSetChanged()
                activity.collectionMapAdapter.setList(activity.tenCentCollectionList)

                activity.findViewById<TextView>(R.id.mapModeTvNumber).text = activity.tenCentCollectionList.size.toString()
            }
        }
    }
}
