/*
 * Starts a network collection search from the start button. After a click-interval check it
 * validates the station, the area and the keyword in that order, stopping with a toast at the
 * first failure. On success it clears the result list, locks the search inputs and enables the end
 * button, then picks a request by station: a company search for 全网采集, getNetworkWscApp for
 * huichong, or a script fetch for any other platform.
 */
package com.obtalix.easytuoke.home.collection

import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.MultipleStatusView
import com.obtalix.easytuoke.R

class NetworkCollectSearchClickListener(private val clickView: View, private val time: Long, private val activity: CollectionActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        var currentTimeMillis = System.currentTimeMillis()
        // A click counts only if more than time milliseconds passed since the last accepted one on
        // clickView, so with time 1000 a tap after 400 ms is dropped; Checkable views bypass the
        // check. The stamp is stored before validation, so a failed attempt also starts the
        // interval.
        if (currentTimeMillis - clickView.getLastClickTime() > time || clickView is Checkable) {
            clickView.setLastClickTime(currentTimeMillis)
            val tv = clickView as TextView

            //搜索检索
            if (ObjectUtils.isEmpty(activity.station)){
                ToastUtils.showShort("请先选择站点")
            }else if (!activity.findViewById<TextView>(R.id.netWorkCollectSelectArea).text.equals("不限") && ObjectUtils.isEmpty(activity.networkCity)){
                ToastUtils.showShort("请先选择地区")
            } else {
                var searchWord = activity.findViewById<EditText>(R.id.netWorkCollectDataSearch).text.toString()
                if (ObjectUtils.isEmpty(searchWord)) {
                    ToastUtils.showShort("请输入搜索关键字")
                } else {
                    // The old rows are cleared and redrawn before the request so results of the
                    // previous search don't mix with the new ones.
                    activity.collectionNetAdapter.data.clear()
                    activity.collectionNetAdapter.notifyDataSetChanged()
                    activity.findViewById<TextView>(R.id.netWorkCollectTvNumber).text = "0"
                    activity.networkword = searchWord
                    activity.findViewById<MultipleStatusView>(R.id.netWorkCollectMultipleStatusView).showContent()
                    activity.findViewById<TextView>(R.id.selectStation).isEnabled = false
                    activity.findViewById<TextView>(R.id.netWorkCollectSelectArea).isEnabled = false
                    activity.findViewById<TextView>(R.id.netWorkCollectStartSearch).isEnabled = false
                    activity.findViewById<EditText>(R.id.netWorkCollectDataSearch).isEnabled = false
                    activity.findViewById<TextView>(R.id.netWorkCollectStartSearch).setBackgroundResource(R.drawable.home_jzci_search_hui_bg)
                    activity.findViewById<TextView>(R.id.netWorkCollectTvEnd).setBackgroundResource(R.drawable.home_hytk_btn_bg)
                    activity.findViewById<TextView>(R.id.netWorkCollectTvEnd).isEnabled = true
                    if (ObjectUtils.equals(activity.station,"全网采集")) {
                        var map = HashMap<String, Any>()
                        // Each new search restarts at page 1; conditions is merged last, so any of
                        // its keys override the defaults set here.
                        activity.page = 1
                        map["type"] = ""
                        map["page"] = activity.page
                        map["keywords"] = activity.networkword.toString()
                        map["province"] = activity.province.toString()
                        map["city"] = activity.polis.toString()
                        map["date"] = ""
                        map["company"] = 1
                        map["legal"] = 0
                        map["business"] = 0
                        map.putAll(activity.conditions)
                        activity.presenter.getCompanySearch(map)
                    }else if (ObjectUtils.equals(activity.station,"huichong")) {
                        activity.page = 1
                        var map = HashMap<String, Any>()
                        map["keywords"] = activity.networkword.toString()
                        map["area"] = activity.networkCity2.toString()
                        map["page"] = activity.page
                        activity.presenter.getNetworkWscApp(map)
                    }else {
                        // Other stations hide pullIv and fetch a script named by the platform held
                        // in station.
                        activity.findViewById<ImageView>(R.id.pullIv).visibility = View.GONE
                        activity.presenter.getScript(activity.station.toString())
                    }
                }
            }
        }
    }
}
