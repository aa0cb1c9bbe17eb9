/*
 * Renders each SourceRegulateBean.Data search record as three labelled lines: the keywords used,
 * the number of results, and the time of the search.
 */
package com.obtalix.easytuoke.home.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.SourceRegulateBean
import com.obtalix.easytuoke.R

class SourceRegulateChildAdapter @JvmOverloads constructor(
        layoutResId: Int = R.layout.item_source_regulate_child,
        data: MutableList<SourceRegulateBean.Data> = mutableListOf()
) : BaseQuickAdapter<SourceRegulateBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: SourceRegulateBean.Data) {

        // The three setText calls are chained on the same holder. add_time is multiplied by 1000
        // before TimeUtils.millis2String, so it is read as seconds. For example, 1600000000
        // becomes 1600000000000 ms before it is formatted.
        holder.setText(R.id.itemSourceRegulateChildSearch, "搜索条件：${item.keywords}")
                .setText(R.id.itemSourceRegulateChildRepies, "搜索条数：${item.number}")
                .setText(R.id.itemSourceRegulateChildSearchTime, "搜索时间：${TimeUtils.millis2String(item.add_time * 1000)}")
    }
}
