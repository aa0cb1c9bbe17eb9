/*
 * Handles a pick from the type list. It stores the position as activity.type, shows its label and
 * rebuilds the filtered list from the source list that type selects. The enterprise filter is
 * applied again by reading the label currently shown in enterpriseTv, so both filters combine.
 * Results are paged at 50 per page, the first page goes to the adapter, and the status view and
 * the load-more switch are updated.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.widget.TextView
import com.gartetix.lib_base.bean.CompanySearchData
import com.gartetix.lib_base.utils.PageModelUtils
import com.gartetix.lib_base.view.MultipleStatusView
import com.obtalix.easytuoke.R
import com.lxj.xpopup.interfaces.OnSelectListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class TypeFilterListener(private val activity: EnterpriseOperationActivity) : OnSelectListener {
   override fun onSelect(position: Int, text: String) {
      // The type must be set before the rebuild, because the when below reads it.
      activity.type = position
      activity.findViewById<TextView>(R.id.eraseAllTv).text = text
      // Resetting pm, page and the filtered list keeps results from the previous type out of the
      // new list.
      activity.pm = null
      activity.page = 1
      activity.enterpriseSearchDetail.clear()
      if (activity.pm == null) {
         // This label is read once before the loops. When enterpriseType is -1 it is ignored and
         // every record is kept.
         val enterpriseTypeText = activity.findViewById<TextView>(R.id.enterpriseTv).text
         when (activity.type) {
            0 -> {
               activity.allPhoneNameDetail.forEach {
                  if (activity.enterpriseType != -1) {
                     // This is a substring match against the label shown in enterpriseTv.
                     if (it.type.contains(enterpriseTypeText))
                        activity.enterpriseSearchDetail.add(it)
                  } else
                     activity.enterpriseSearchDetail.add(it)
               }
               activity.pm = PageModelUtils(activity.enterpriseSearchDetail, 50)
            }
            1 -> {
               activity.allPhoneDetail.forEach {
                  if (activity.enterpriseType != -1) {
                     if (it.type.contains(enterpriseTypeText))
                        activity.enterpriseSearchDetail.add(it)
                  } else
                     activity.enterpriseSearchDetail.add(it)
               }
               activity.pm = PageModelUtils(activity.enterpriseSearchDetail, 50)
            }
            2 -> {
               activity.allPlaneDetail.forEach {
                  if (activity.enterpriseType != -1) {
                     if (it.type.contains(enterpriseTypeText))
                        activity.enterpriseSearchDetail.add(it)
                  } else
                     activity.enterpriseSearchDetail.add(it)
               }
               activity.pm = PageModelUtils(activity.enterpriseSearchDetail, 50)
            }
         }

      }
      if (activity.pm != null) {
         // When nothing matches, the empty status view is shown.
         if (activity.enterpriseSearchDetail.size > 0) {
            if (activity.pm!!.list.size > 0) {
               activity.findViewById<MultipleStatusView>(R.id.multipleStatusView).showContent()
               activity.sourceRegulateOperationAdapter.setList(
                  activity.pm!!.getObjects(activity.page) as MutableList<CompanySearchData>
               )
            }
         } else
            activity.findViewById<MultipleStatusView>(R.id.multipleStatusView).showEmpty()
      }
      // Load more stays enabled only while the paged model has another page. For example, 30
      // matches fit on one page of 50, so it is turned off.
      if (activity.pm != null) activity.findViewById<SmartRefreshLayout>(R.id.smartRefresh)
         .setEnableLoadMore(activity.pm!!.isHasNextPage)
   }
}
