/*
 * Fills the item_tik_tok_drainage_gridview cells from DouYinBean entries. Each cell pairs the
 * entry's text with the picture it names.
 */
package com.obtalix.easytuoke.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DouYinBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class TikTokDrainageGridAdapter @JvmOverloads constructor(
        layoutResId: Int = R.layout.item_tik_tok_drainage_gridview,
        data: MutableList<DouYinBean> = mutableListOf()
) : BaseQuickAdapter<DouYinBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: DouYinBean) {
        holder.setText(R.id.itemTikTokDrainageTv, item.text)
        // The picture comes from the images field and is loaded through GlideUtil into the cell's
        // image view.
        GlideUtil.load(context, item.images, holder.getView<ImageView>(R.id.itemTikTokDrainageIv))
    }
}
