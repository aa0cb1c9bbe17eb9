/*
 * Binds system tool entries into the shared item_mine_gridview cell, setting the label text and
 * loading the icon through GlideUtil into the cell's image view.
 */
package com.obtalix.easytuoke.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MineBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class MineSystemToolsAdapter(layoutResId: Int = R.layout.item_mine_gridview, data: MutableList<MineBean.System.Data> = mutableListOf<MineBean.System.Data>()) : BaseQuickAdapter<MineBean.System.Data, BaseViewHolder>(layoutResId, data) {
    /**
     * The fields used are text and icon, and MineToolsAdapter binds the same cell in the same way
     * for MineBean.Tool.Data items.
     */
    override fun convert(holder: BaseViewHolder, item: MineBean.System.Data) {
        holder.setText(R.id.itemMineGridViewTv, item.text)
        GlideUtil.load(context, item.icon, holder.getView<ImageView>(R.id.itemMineGridViewIv))
    }
}
