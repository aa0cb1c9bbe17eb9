/*
 * Binds each CityWideBean to one item_city_wide_list row by writing three of its fields into text
 * views.
 */
package com.obtalix.easytuoke.home.nearSource

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.CityWideBean
import com.obtalix.easytuoke.R

/**
 * des:同城adapter
 */
class CityWideAdapter(layoutResId: Int = R.layout.item_city_wide_list, data: MutableList<CityWideBean> = mutableListOf<CityWideBean>()) :
    BaseQuickAdapter<CityWideBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Sets mobilePosition as the title, mobileNumber in nameTv and mobile in phoneTv.
     */
    override fun convert(holder: BaseViewHolder, item: CityWideBean) {
        holder.setText(R.id.tvTitle, item.mobilePosition)
            .setText(R.id.nameTv, item.mobileNumber)
            .setText(R.id.phoneTv, item.mobile)

    }
}
