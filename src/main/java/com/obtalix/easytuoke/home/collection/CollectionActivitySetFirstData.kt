/*
 * Parses collected results into rows of the collection lists. setFirstData reads a JSON string,
 * splits its mobile field on semicolons and adds one MapCollectionBean per number to
 * collectionNetAdapter, keeping the list on its newest row and the count label current.
 * tenCentLocationTask adds a place to both tenCentCollectionList and collectionMapAdapter and
 * refreshes the map counters.
 */
package com.obtalix.easytuoke.home.collection

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.gartetix.lib_base.bean.MapCollectionBean
import com.gartetix.lib_base.bean.TenCentResultBean
import com.obtalix.easytuoke.R
import kotlinx.android.synthetic.main.activity_collection.*
import org.json.JSONObject

internal fun setFirstData(result: String, activity: CollectionActivity) {
    var jsonObject = JSONObject(result)
    // getString throws JSONException when mobile, storeName or address is missing, so result must
    // hold all three keys; an empty mobile adds no row.
    if (!StringUtils.isEmpty(jsonObject.getString("mobile"))) {
        if (!jsonObject.getString("mobile").split(";").isEmpty()) {
            val count = jsonObject.getString("mobile").split(";").size
            // Each number becomes its own row sharing storeName and address, so "a;b" gives two
            // rows; the counter is rewritten after each add and so shows the running total.
            for (i in 0..count - 1) {
                var number =  jsonObject.getString("mobile").split(";")[i]
                var name =  jsonObject.getString("storeName")
                var address =  jsonObject.getString("address")
                activity.collectionNetAdapter.addData(MapCollectionBean(number,name,address))
                var size = activity.collectionNetAdapter.data.size
                activity.findViewById<RecyclerView>(R.id.netWorkCollectResultRv).scrollToPosition(size - 1)
                activity.findViewById<TextView>(R.id.netWorkCollectTvNumber).text = size.toString()
            }
        } else {
            activity.collectionNetAdapter.addData(MapCollectionBean(jsonObject.getString("mobile"),jsonObject.getString("storeName"),jsonObject.getString("address")))
            activity.findViewById<TextView>(R.id.netWorkCollectTvNumber).text = activity.collectionNetAdapter.data.size.toString()
        }
    }
}

/** The second WebView sends the same JSON as the first. */
internal fun setSecondDataTask(result: String, activity: CollectionActivity) = setFirstData(result, activity)

/** Adds a Tencent place under its first phone, as the AMap and Baidu results are added. */
internal fun tenCentLocationTask(phones: List<String>, item: TenCentResultBean.Data, activity: CollectionActivity) {
    // An empty phones list throws at phones[0]; the bean is built without an address.
    val bean = MapCollectionBean(phones[0], item.title)
    activity.tenCentCollectionList.add(bean)
    activity.collectionMapAdapter.addData(bean)
    val adapterData = activity.collectionMapAdapter.data.size
    // Scrolling happens only while rvNewState is 0: if the last visible row is within two of the
    // end, such as row 8 of 10, it jumps to the newest row, otherwise it scrolls back 40dp; a null
    // layout manager counts as row 0.
    if (activity.rvNewState == 0) {
        if ((activity.linearLayoutManager1?.findLastVisibleItemPosition() ?: 0) >= adapterData - 2) {
            activity.mapCollectRv.scrollToPosition(adapterData - 1)
        } else {
            activity.mapCollectRv.scrollBy(0, SizeUtils.dp2px(-40f))
        }
    }
    activity.mapCollectTvNumber.text = "$adapterData"
    activity.tengXunViewTv.text = "共${activity.tenCentCollectionList.size}条"
}
