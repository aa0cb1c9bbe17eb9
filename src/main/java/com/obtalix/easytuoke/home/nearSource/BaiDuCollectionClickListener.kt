/*
 * Loads the activity's baiDuCollectionList into the shared collectionMapAdapter and shows its size
 * when clicked. Clicks that come within time milliseconds of the last click recorded for
 * clickedView are ignored.
 */
package com.obtalix.easytuoke.home.nearSource

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.obtalix.easytuoke.R

class BaiDuCollectionClickListener(private val clickedView: View, private val time: Long, private val activity: NearSourceActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // Checkable views always pass this check. Any other view needs more than time ms since its
        // stored click time. The stored time is updated before any work is done.
        if (currentTimeMillis - getLastClickTime(clickedView) > time || clickedView is Checkable) {
            setLastClickTime(clickedView, currentTimeMillis)


            (clickedView as TextView).apply {
                // The rows are cleared and the adapter notified before setList, so the old rows
                // are gone before the new list arrives. A list of 7 entries then sets the label to
                // "7".
                activity.collectionMapAdapter.data.clear()
                activity.collectionMapAdapter.notifyDataSetChanged()
                activity.collectionMapAdapter.setList(activity.baiDuCollectionList)

                activity.findViewById<TextView>(R.id.mapModeTvNumber).text = activity.baiDuCollectionList.size.toString()
            }
        }
    }
}
