/*
 * Binds each locked-customer entry to the shared home-school row layout, showing its title, its
 * add time as a formatted date string, and its image.
 */
package com.obtalix.easytuoke.home.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.LockCustomerBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class CloudLockGuestAdapter(
    layoutResId: Int = R.layout.item_home_school,
    data: MutableList<LockCustomerBean.Data> = mutableListOf()
) : BaseQuickAdapter<LockCustomerBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: LockCustomerBean.Data) {
        holder.setText(R.id.itemHomeSchoolContent,item.title)
            .setText(R.id.itemHomeSchoolTime, TimeUtils.millis2String(item.add_time*1000))

        GlideUtil.load(context
            , item.images
            , holder.getView(R.id.itemHomeSchoolIv))
    }
}
