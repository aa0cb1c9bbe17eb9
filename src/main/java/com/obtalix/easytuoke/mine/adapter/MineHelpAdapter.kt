/*
 * Binds help entries into rows of item_mine_help, setting the title and content text and loading
 * the entry's icon into the row's image view through GlideUtil.
 */
package com.obtalix.easytuoke.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.HelpBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class MineHelpAdapter(layoutResId: Int = R.layout.item_mine_help, data: MutableList<HelpBean.Data> = mutableListOf<HelpBean.Data>()) : BaseQuickAdapter<HelpBean.Data, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: HelpBean.Data) {
        holder.setText(R.id.itemMineHelpTv, item.title)
                .setText(R.id.itemMineHelpContent, item.content)
        // The image loads separately from the text chain because GlideUtil needs the adapter's
        // context and the ImageView itself.
        GlideUtil.load(context, item.icon, holder.getView<ImageView>(R.id.itemMineHelpIv))
    }
}
