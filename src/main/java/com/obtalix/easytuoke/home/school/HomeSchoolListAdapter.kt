/*
 * Binds each school list entry into the item_home_school row layout, showing its title, a
 * formatted time and an image loaded through GlideUtil.
 */
package com.obtalix.easytuoke.home.school

import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.SchoolListIndexBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class HomeSchoolListAdapter(
    layoutResId: Int = R.layout.item_home_school,
    data: MutableList<SchoolListIndexBean.Data> = mutableListOf()
) :
    BaseQuickAdapter<SchoolListIndexBean.Data, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: SchoolListIndexBean.Data) {
        holder.setText(R.id.itemHomeSchoolContent, item.title)
        holder.setText(
            R.id.itemHomeSchoolTime,
            TimeUtils.millis2String(item.add_time.toLong() * 1000)
        )
        GlideUtil.load(context,item.images, holder.getView<ImageView>(R.id.itemHomeSchoolIv))
    }
}
