/*
 * Binds tool entries into the item_mine_gridview cell, setting each entry's label and loading its
 * icon with GlideUtil, in the same way MineSystemToolsAdapter fills that cell.
 */
package com.obtalix.easytuoke.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MineBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class MineToolsAdapter(layoutResId: Int = R.layout.item_mine_gridview, data: MutableList<MineBean.Tool.Data> = mutableListOf<MineBean.Tool.Data>()) : BaseQuickAdapter<MineBean.Tool.Data, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: MineBean.Tool.Data) {
        holder.setText(R.id.itemMineGridViewTv, item.text)
        GlideUtil.load(context, item.icon, holder.getView<ImageView>(R.id.itemMineGridViewIv))
    }
}
