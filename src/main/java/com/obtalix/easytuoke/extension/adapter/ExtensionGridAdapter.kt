/*
 * Fills one cell of item_extension_gridview for each DemandCategoryBean: cate_name as the label
 * and icon loaded through GlideUtil into the cell's ImageView.
 */
package com.obtalix.easytuoke.extension.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DemandCategoryBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class ExtensionGridAdapter(layoutResId: Int = R.layout.item_extension_gridview, data: MutableList<DemandCategoryBean> = arrayListOf()) : BaseQuickAdapter<DemandCategoryBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: DemandCategoryBean) {
        holder.setText(R.id.itemExtensionGridViewTv, item.cate_name)
        GlideUtil.load(context, item.icon, holder.getView<ImageView>(R.id.itemExtensionGridViewIv))
    }
}
