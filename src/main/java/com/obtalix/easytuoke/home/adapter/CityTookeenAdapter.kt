/*
 * Binds each top-list entry to a row showing its WeChat ID, notice text, the id rendered as a
 * string in the see_number field, and a logo image loaded through GlideUtil.
 */
package com.obtalix.easytuoke.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.CityTookenTopListBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class CityTookeenAdapter(
    layoutResId: Int = R.layout.item_city_tookeen,
    data: MutableList<CityTookenTopListBean> = mutableListOf()
) : BaseQuickAdapter<CityTookenTopListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: CityTookenTopListBean) {
        holder.setText(R.id.itemCityTookeenWxTv,item.wechat)
            .setText(R.id.itemCityTookeenWxIntro,item.notice)
            .setText(R.id.see_number,item.id.toString())

        // GlideUtil receives the adapter's context, the logo URL and the row's image view.
        GlideUtil.load(context
            , item.logo
            , holder.getView(R.id.itemCityTookeenIv))
    }
}
