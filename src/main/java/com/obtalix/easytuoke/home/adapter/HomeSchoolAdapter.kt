/*
 * Binds each school entry to its row, showing the title, the add time as a formatted date string,
 * and the image loaded through GlideUtil.
 */
package com.obtalix.easytuoke.home.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.HomeBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class HomeSchoolAdapter(
    layoutResId: Int = R.layout.item_home_school,
    data: MutableList<HomeBean.School.Data> = mutableListOf()
) : BaseQuickAdapter<HomeBean.School.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: HomeBean.School.Data) {
        holder.setText(R.id.itemHomeSchoolContent,item.title)
            .setText(R.id.itemHomeSchoolTime, TimeUtils.millis2String(item.add_time*1000))
        GlideUtil.load(context
        , item.images
        , holder.getView(R.id.itemHomeSchoolIv))
    }
}
