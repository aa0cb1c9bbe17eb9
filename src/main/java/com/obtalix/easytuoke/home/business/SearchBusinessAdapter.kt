/*
 * Binds each BusinessCategoryBean to one item_search_business row, showing only its cate_name. The
 * list starts empty unless a list is passed in.
 */
package com.obtalix.easytuoke.home.business

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.BusinessCategoryBean
import com.obtalix.easytuoke.R

class SearchBusinessAdapter(layoutResId: Int = R.layout.item_search_business,
                                                      data: MutableList<BusinessCategoryBean> = ArrayList()) :
    BaseQuickAdapter<BusinessCategoryBean,BaseViewHolder>(layoutResId,data) {
    /**
     * Runs for each bound row. Because rows are reused, the text is set every time.
     */
    override fun convert(holder: BaseViewHolder, item: BusinessCategoryBean) {
        holder.setText(R.id.itemSearchBusinessTv,item.cate_name)
    }
}
