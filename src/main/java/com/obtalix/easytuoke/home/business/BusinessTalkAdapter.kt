/*
 * Binds each BusinessTalkListBean.Data item to one item_business_talk row, showing its store name
 * and mobile number. The list starts empty unless a list is passed in.
 */
package com.obtalix.easytuoke.home.business

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.BusinessTalkListBean
import com.obtalix.easytuoke.R

class BusinessTalkAdapter(layoutResId: Int = R.layout.item_business_talk,
                            data: MutableList<BusinessTalkListBean.Data> = ArrayList()) :
    BaseQuickAdapter<BusinessTalkListBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: BusinessTalkListBean.Data) {
        // The chained setText calls both act on the same holder.
        holder.setText(R.id.itemBusinessTalkName, item.store_name)
            .setText(R.id.itemBusinessTalkPhone, item.mobile)
    }
}
