/*
 * Handles a choice from the type popup. It stores the chosen position as the type, sets the label
 * and clears the adapter. It then builds a 50-row pager over the matching data set (all, phone or
 * plane rows) and loads page 1 into the adapter.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.widget.TextView
import com.gartetix.lib_base.bean.SourceRegulateDetailBean
import com.gartetix.lib_base.utils.PageModelUtils
import com.obtalix.easytuoke.R
import com.lxj.xpopup.interfaces.OnSelectListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout

internal class SourceRegulateSelectListener(private val activity: SourceRegulateOperationActivity) :
    OnSelectListener {
    override fun onSelect(position: Int, text: String?) {
        activity.type = position
        activity.findViewById<TextView>(R.id.eraseAllTv).text = text
        activity.pm = null
        activity.page = 1
        activity.sourceRegulateOperationAdapter.data.clear()
        // Always true here because pm was just cleared; positions other than 0 to 2 leave pm null
        // and the list empty.
        if (activity.pm == null) {
            when (activity.type) {
                0 -> activity.pm = PageModelUtils(activity.allDetail, 50)
                1 -> activity.pm =
                    PageModelUtils(activity.phoneDetail, 50)
                2 -> activity.pm =
                    PageModelUtils(activity.planeDetail, 50)
            }
        }
        val searchData = ArrayList<SourceRegulateDetailBean>()
        if (activity.pm != null) {
            if (activity.pm!!.list.size > 0) {
                val list =
                    activity.pm!!.getObjects(activity.page) as MutableList<MutableList<String>>
                for (l in list) {
                    // Each row holds a name and a phone and may hold a third field, which is left
                    // blank when absent.
                    if (l.size > 2) {
                        searchData.add(SourceRegulateDetailBean(l[0], l[1], l[2], false))
                    } else {
                        searchData.add(SourceRegulateDetailBean(l[0], l[1], "", false))
                    }
                }
                // Load more is enabled only when the pager reports a further page; an empty source
                // leaves this setting unchanged.
                activity.findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                    .setEnableLoadMore(activity.pm!!.isHasNextPage)
            }
        }
        activity.sourceRegulateOperationAdapter.addData(searchData)
    }
}
