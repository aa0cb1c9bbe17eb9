/*
 * Handles a pick from the enterprise-type list. It shows the picked label, resets paging and
 * rebuilds the activity's filtered list from one of three source lists, chosen by activity.type. A
 * record is kept when its type field contains the picked text; when the first entry is picked,
 * every record is kept. The result is wrapped in a PageModelUtils of 50 items per page. Its first
 * page goes to the adapter, and the status view and the load-more switch are updated to match.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.widget.TextView
import com.gartetix.lib_base.bean.CompanySearchData
import com.gartetix.lib_base.utils.PageModelUtils
import com.gartetix.lib_base.view.MultipleStatusView
import com.obtalix.easytuoke.R
import com.lxj.xpopup.interfaces.OnSelectListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class EnterpriseFilterListener(val activity: EnterpriseOperationActivity) : OnSelectListener {
   override fun onSelect(position: Int, text: String) {
      activity.findViewById<TextView>(R.id.enterpriseTv).setText(text)
      // position 0 means no filtering by enterprise type
      activity.enterpriseType = if (position == 0) -1 else position
      // Clearing pm and resetting page to 1 makes the new result start at its first page rather
      // than continuing the old paged list.
      activity.pm = null
      activity.page = 1
      activity.enterpriseSearchDetail.clear()
      if (activity.pm == null) {
         // Only the values 0, 1 and 2 fill the list. Any other type adds nothing and leaves pm
         // null, so the views below are not touched.
         when (activity.type) {
            0 -> {
               activity.allPhoneNameDetail.forEach {
                  if (activity.enterpriseType != -1) {
                     // This is a substring test, so a record is kept whenever the picked label
                     // appears anywhere inside its type string.
                     if (it.type.contains(text))
                        activity.enterpriseSearchDetail.add(it)
                  } else
                     activity.enterpriseSearchDetail.add(it)
               }
               activity.pm = PageModelUtils(activity.enterpriseSearchDetail, 50)
            }
            1 -> {
               activity.allPhoneDetail.forEach {
                  if (activity.enterpriseType != -1) {
                     if (it.type.contains(text))
                        activity.enterpriseSearchDetail.add(it)
                  } else
                     activity.enterpriseSearchDetail.add(it)
               }
               activity.pm = PageModelUtils(activity.enterpriseSearchDetail, 50)
            }
            2 -> {
               activity.allPlaneDetail.forEach {
                  if (activity.enterpriseType != -1) {
                     if (it.type.contains(text))
                        activity.enterpriseSearchDetail.add(it)
                  } else
                     activity.enterpriseSearchDetail.add(it)
               }
               activity.pm = PageModelUtils(activity.enterpriseSearchDetail, 50)
            }
         }
      }
      // When no record matches, the empty state is shown instead of an empty list.
      if (activity.pm != null)
         if (activity.enterpriseSearchDetail.size > 0) {
            activity.findViewById<MultipleStatusView>(R.id.multipleStatusView).showContent()
            activity.sourceRegulateOperationAdapter.setList(
               activity.pm!!.getObjects(activity.page) as MutableList<CompanySearchData>
            )
         } else
            activity.findViewById<MultipleStatusView>(R.id.multipleStatusView).showEmpty()
      // Load more is enabled only while another page exists. For example, 120 matches give pages
      // of 50, 50 and 20.
      if (activity.pm != null) activity.findViewById<SmartRefreshLayout>(R.id.smartRefresh)
         .setEnableLoadMore(activity.pm!!.isHasNextPage)
   }
}
