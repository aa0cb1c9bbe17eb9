/*
 * Binds system messages into rows of item_system_msg, showing the send time, title and content of
 * each message.
 */
package com.obtalix.easytuoke.mine.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MessageInfoBean
import com.obtalix.easytuoke.R

class MsgSystemAdapter(layoutResId: Int = R.layout.item_system_msg, data: MutableList<MessageInfoBean.Data> = mutableListOf<MessageInfoBean.Data>()) : BaseQuickAdapter<MessageInfoBean.Data, BaseViewHolder>(layoutResId, data){
    override fun convert(holder: BaseViewHolder, item: MessageInfoBean.Data) {
        // add_time is read as seconds and multiplied by 1000 into milliseconds, then formatted
        // down to the minute with "yyyy-MM-dd HH:mm", so any seconds are dropped from the shown
        // time.
        holder.setText(R.id.msgTimeTv,TimeUtils.millis2String(item.add_time*1000,"yyyy-MM-dd HH:mm"))
                .setText(R.id.msgTitleTv,item.title)
                .setText(R.id.msgContentTv,item.content)
    }
}
