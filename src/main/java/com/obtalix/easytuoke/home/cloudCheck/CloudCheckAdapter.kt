/*
 * Binds each String item to the row's R.id.iv ImageView through GlideUtil.load, showing a list of
 * images in the item_cloud_module layout.
 */
package com.obtalix.easytuoke.home.cloudCheck

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class CloudCheckAdapter(layoutResId: Int = R.layout.item_cloud_module   , data: MutableList<String> = mutableListOf<String>()) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        GlideUtil.load(context,item,holder.getView<ImageView>(R.id.iv))
    }

}
