/*
 * Binds each HomeBean.Center entry into one item_home_gridview cell. The label gets the entry's
 * text, and GlideUtil loads its icon into the image view. @JvmOverloads lets Java callers build it
 * with the default layout and an empty mutable list.
 */
package com.obtalix.easytuoke.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.HomeBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class SudoKuAdapter @JvmOverloads constructor(
        layoutResId: Int = R.layout.item_home_gridview,
        data: MutableList<HomeBean.Center> = mutableListOf()
) : BaseQuickAdapter<HomeBean.Center, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: HomeBean.Center) {
        holder.setText(R.id.itemHomeGridViewTv, item.text)
        GlideUtil.load(context, item.icon, holder.getView<ImageView>(R.id.itemHomeGridViewIv))
    }
}
