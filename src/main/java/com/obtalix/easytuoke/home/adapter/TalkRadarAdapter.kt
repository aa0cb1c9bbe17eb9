/*
 * Lists LockCustomerMyView.Data view records, one item_talk_radar row each. Every row shows the
 * visitor's logo, nickname, viewing time and description, and the logo is loaded through
 * GlideUtil.
 */
package com.obtalix.easytuoke.home.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.LockCustomerMyView
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class TalkRadarAdapter @JvmOverloads constructor(
        layoutResId: Int = R.layout.item_talk_radar,
        data: MutableList<LockCustomerMyView.Data> = mutableListOf()
) : BaseQuickAdapter<LockCustomerMyView.Data, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: LockCustomerMyView.Data) {
        
        GlideUtil.load(context, item.logo,  holder.getView<ImageView>(R.id.itemTalkRadarIv))
        
        // view_time is multiplied by 1000, so it is read as seconds since the epoch. For example,
        // 1600000000 becomes 1600000000000 ms before TimeUtils.millis2String formats it.
        holder.setText(R.id.itemTalkRadarName, item.nickname)
                .setText(R.id.itemTalkRadarTime, TimeUtils.millis2String(item.view_time * 1000))
                .setText(R.id.itemTalkRadarcheck, item.desc)
    }
}
