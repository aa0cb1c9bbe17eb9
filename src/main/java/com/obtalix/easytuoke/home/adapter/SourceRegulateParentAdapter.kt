/*
 * Declares a list adapter whose items are whole lists of SourceRegulateBean.Data, each shown with
 * item_source_regulate_parent. It also holds an optional Int callback that callers register
 * through setCallBackListener.
 */
package com.obtalix.easytuoke.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.SourceRegulateBean
import com.gartetix.lib_base.callback.CallBackDataListener
import com.obtalix.easytuoke.R

class SourceRegulateParentAdapter @JvmOverloads constructor(
        layoutResId: Int = R.layout.item_source_regulate_parent,
        data: MutableList<MutableList<SourceRegulateBean.Data>> = mutableListOf()
) : BaseQuickAdapter<MutableList<SourceRegulateBean.Data>, BaseViewHolder>(layoutResId, data) {

    private var callBackDataListener: CallBackDataListener<Int>? = null

    fun setCallBackListener(callBackDataListener: CallBackDataListener<Int>?) {
        this.callBackDataListener = callBackDataListener
    }

    /**
     * convert sets no views, so every row shows item_source_regulate_parent exactly as inflated.
     */
    override fun convert(holder: BaseViewHolder, item: MutableList<SourceRegulateBean.Data>) {}
}
