package com.obtalix.easytuoke.home.collection

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.gartetix.lib_base.bean.MapCollectionBean
import com.obtalix.easytuoke.R
import org.json.JSONObject

/**
 * Parses one result. A "mobile" value such as "a;b" becomes two rows, each with the same storeName
 * and address. An empty mobile adds nothing. getString throws if a key is missing.
 */
internal fun setFirstData(result: String, activity: CollectionActivity) {
    var jsonObject = JSONObject(result)
    if (!StringUtils.isEmpty(jsonObject.getString("mobile"))) {
        if (!jsonObject.getString("mobile").split(";").isEmpty()) {
            val count = jsonObject.getString("mobile").split(";").size
            for (i in 0..count - 1) {
                var number =  jsonObject.getString("mobile").split(";")[i]
                var name =  jsonObject.getString("storeName")
                var address =  jsonObject.getString("address")
                activity.collectionNetAdapter.addData(MapCollectionBean(number,name,address))
                var size = activity.collectionNetAdapter.data.size
                // After each row the list scrolls to the end and the counter shows the full
                // adapter size, which includes rows from earlier results.
                activity.findViewById<RecyclerView>(R.id.netWorkCollectResultRv).scrollToPosition(size - 1)
                activity.findViewById<TextView>(R.id.netWorkCollectTvNumber).text = size.toString()
            }
        } else {
            activity.collectionNetAdapter.addData(MapCollectionBean(jsonObject.getString("mobile"),jsonObject.getString("storeName"),jsonObject.getString("address")))
            activity.findViewById<TextView>(R.id.netWorkCollectTvNumber).text = activity.collectionNetAdapter.data.size.toString()
        }
    }
}
