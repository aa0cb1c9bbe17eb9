/*
 * Fills one row of item_extension_demand for each Hot item: the title, the view count and the
 * category name, each with a label, plus the images value loaded into the row's ImageView.
 */
package com.obtalix.easytuoke.extension.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class DemandAdapter(layoutResId: Int = R.layout.item_extension_demand, data: MutableList<Hot> = arrayListOf()) : BaseQuickAdapter<Hot, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: Hot) {
        // setText returns the holder, so the three texts are chained on one holder.
        holder.setText(R.id.itemEDContent, item.title)
                .setText(R.id.itemEDBrowseTime, "${item.views}人浏览")
                .setText(R.id.itemEDType, "所属行业：${item.cate_name}")
        GlideUtil.load(context, item.images, holder.getView<ImageView>(R.id.itemHomeSchoolIv))
    }
}
