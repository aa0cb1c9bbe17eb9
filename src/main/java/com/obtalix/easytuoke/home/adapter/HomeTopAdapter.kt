/*
 * Binds each HomeBean.Top entry into one item_home_top row. The entry's text goes into the label,
 * and its icon is loaded through GlideUtil into the row's image view. @JvmOverloads lets Java
 * callers omit both constructor arguments.
 */
package com.obtalix.easytuoke.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.HomeBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class HomeTopAdapter @JvmOverloads constructor(
        layoutResId: Int = R.layout.item_home_top,
        data: MutableList<HomeBean.Top> = mutableListOf()
) : BaseQuickAdapter<HomeBean.Top, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: HomeBean.Top) {
        holder.setText(R.id.itemHomeTopTv, item.text)
        GlideUtil.load(context, item.icon, holder.getView<ImageView>(R.id.itemHomeTopIv))
    }
}
