/*
 * Binds invited-user records into rows of item_mine_invited_record, showing nickname, phone, an
 * invite time and a VIP badge, and loading each record's logo through GlideUtil.
 */
package com.obtalix.easytuoke.mine.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.InvitedRecordListBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class MineInvitedRecordAdapter(layoutResId: Int = R.layout.item_mine_invited_record, data: MutableList<InvitedRecordListBean.Data> = mutableListOf<InvitedRecordListBean.Data>()) : BaseQuickAdapter<InvitedRecordListBean.Data, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: InvitedRecordListBean.Data) {
        // add_time is multiplied by 1000 before TimeUtils.millis2String, so it is taken as
        // seconds; for example 1000 becomes 1000000 ms and is formatted with TimeUtils' default
        // pattern. The VIP badge is hidden only when is_vip is 0, and any other value shows it.
        holder.setText(R.id.itemInvitedRecordName, item.nickname)
                .setText(R.id.itemInvitedRecordPhone, item.mobile)
                .setText(R.id.itemInvitedRecordTime, TimeUtils.millis2String(item.add_time * 1000))
                .setGone(R.id.itemInvitedRecordVip, item.is_vip==0)
        GlideUtil.load(context, item.logo, holder.getView<ImageView>(R.id.itemInvitedRecordIv))
    }
}
