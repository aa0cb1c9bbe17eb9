/*
 * Binds each message template to a row that shows only its content text.
 */
package com.obtalix.easytuoke.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MessageTemplateListBean
import com.obtalix.easytuoke.R

class GroupHelperTemplateAdapter
    (layoutResId: Int = R.layout.item_group_helper_template
     , data: MutableList<MessageTemplateListBean.Data> = mutableListOf()) :
    BaseQuickAdapter<MessageTemplateListBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: MessageTemplateListBean.Data) {
        holder.setText(R.id.itemGroupHelperTemplateTv,item.content)
    }
}
