/*
 * Binds each ExpandUserListBean.Data item to one item_talk_zone row. Each row shows a rank number,
 * the wechat, notice and passive_number fields as text, and the logo image loaded into
 * itemTalkZoneIv through GlideUtil.
 */
package com.obtalix.easytuoke.home.nearSource

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.ExpandUserListBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R
import java.util.ArrayList

/**
 * The defaults let it be built with no arguments. importTalkZoneContacts reads its data list to
 * decide whether to import and whether to show a dialog.
 */
class TalkZoneAdapter(layoutResId: Int= R.layout.item_talk_zone, data: MutableList<ExpandUserListBean.Data> =ArrayList())
    : BaseQuickAdapter<ExpandUserListBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: ExpandUserListBean.Data) {
        // The rank is adapterPosition plus one, so the first row reads 1. It is computed at bind
        // time, so it follows the row's position when the row is bound.
        holder.setText(R.id.itemTalkZoneNumber, (holder.adapterPosition + 1).toString())
            .setText(R.id.itemTalkZoneName, item.wechat)
            .setText(R.id.itemTalkZoneDes, item.notice)
            .setText(R.id.itemTalkZoneDegree, item.passive_number)
        GlideUtil.load(context,
            item.logo,holder.getView<ImageView>(R.id.itemTalkZoneIv))
    }

}
