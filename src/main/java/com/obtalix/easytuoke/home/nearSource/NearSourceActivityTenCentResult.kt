/*
 * Appends one search result to the activity: it wraps split[0] and datum.title in a
 * MapCollectionBean, adds it to both tenCentCollectionList and collectionMapAdapter, then updates
 * two count labels.
 */
package com.obtalix.easytuoke.home.nearSource

import android.widget.TextView
import com.gartetix.lib_base.bean.MapCollectionBean
import com.gartetix.lib_base.bean.TenCentResultBean
import com.obtalix.easytuoke.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NearSourceActivityTenCentResult (private val activity: NearSourceActivity, private val split: List<String>, private val datum: TenCentResultBean.Data) {
    operator  fun invoke() {
        if (activity.tenCentCollectionList.size == 4) {
            // split must hold at least one element, or split[0] throws IndexOutOfBoundsException.
            val overrideItem =
                MapCollectionBean(split[0], datum.title)
            activity.tenCentCollectionList.add(overrideItem)
            activity.collectionMapAdapter.addData(overrideItem)
        } else {
            val item1 =
                MapCollectionBean(split[0], datum.title)
            activity.tenCentCollectionList.add(item1)
            activity.collectionMapAdapter.addData(item1)
        }
        activity.findViewById<TextView>(R.id.mapModeTvNumber)
            .setText(activity.collectionMapAdapter.data.size.toString())
        // The tengXunViewTv label is set once the main dispatcher runs the coroutine; with 3 items
        // already in tenCentCollectionList it then reads 共4条, while mapModeTvNumber shows the
        // adapter's total instead.
        CoroutineScope(Dispatchers.Main).launch {
            activity.findViewById<TextView>(R.id.tengXunViewTv)
                .setText("共" +activity. tenCentCollectionList.size + "条")
        }
    }
}
