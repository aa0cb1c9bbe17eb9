/*
 * Fills rows of item_new_extension_demand from Hot items with the same field rules as
 * DemandSupplyListAdapter, but with no selection mode. The image comes from images, the headline
 * is contacts or else title, and desc goes into the browse-time view.
 */
package com.obtalix.easytuoke.extension.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class NewDemandAdapter(layoutResId: Int = R.layout.item_new_extension_demand, data: MutableList<Hot> = arrayListOf()) : BaseQuickAdapter<Hot, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: Hot) {
        GlideUtil.load(context, item.images, holder.getView<ImageView>(R.id.itemHomeSchoolIv))
        if (item.contacts != null && "" != item.contacts) {
            holder.setText(R.id.itemEDContent, item.contacts)
        } else {
            holder.setText(R.id.itemEDContent, item.title)
        }

        holder.setText(R.id.itemEDBrowseTime, item.desc)

        // Both branches set the visibility of both views because holders are reused. For example,
        // if mobile is "", phoneLL is hidden and the category label is shown again, even when the
        // row last showed a phone number.
        if (item.mobile != null && "" != item.mobile) {
            holder.setGone(R.id.phoneLL, false)
            holder.setGone(R.id.itemEDType, true)
            holder.setText(R.id.phoneTV, item.mobile)
        } else {
            holder.setGone(R.id.phoneLL, true)
            holder.setGone(R.id.itemEDType, false)
            holder.setText(R.id.itemEDType, "所属行业：${item.cate_name}")
        }
    }
}
