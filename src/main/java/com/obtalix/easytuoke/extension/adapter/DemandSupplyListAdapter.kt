/*
 * Fills rows of item_mine_extension_demand from Hot items and can add a selection mode. The caller
 * sets the select flag. When it is true, each row shows a CheckBox that writes its state back into
 * item.select, so the choice is stored in the data list, not in the views. Each row shows contacts
 * if it is non-empty, otherwise title. It shows mobile in place of the category label when mobile
 * is non-empty.
 */
package com.obtalix.easytuoke.extension.adapter

import android.widget.CheckBox
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class DemandSupplyListAdapter(layoutResId: Int = R.layout.item_mine_extension_demand, data: MutableList<Hot> = arrayListOf()) : BaseQuickAdapter<Hot, BaseViewHolder>(layoutResId, data) {
    /**
     * Read only inside convert, so rows that are already bound switch mode only when they are
     * bound again.
     */
    var select = false
    override fun convert(holder: BaseViewHolder, item: Hot) {
        if (select) {
            holder.setGone(R.id.itemEDSelect, false)
            // The box is set from item.select because recycled holders would otherwise keep the
            // previous row's tick.
            holder.getView<CheckBox>(R.id.itemEDSelect).isChecked = item.select
            holder.getView<CheckBox>(R.id.itemEDSelect).setOnClickListener {
                item.select = (it as CheckBox).isChecked
            }
        } else {
            holder.setGone(R.id.itemEDSelect, true)
        }
        GlideUtil.load(context, item.images, holder.getView<ImageView>(R.id.itemHomeSchoolIv))
        // An empty contacts string counts as missing, so a row with contacts "" shows its title.
        if (item.contacts != null && "" != item.contacts) {
            holder.setText(R.id.itemEDContent, item.contacts)
        } else {
            holder.setText(R.id.itemEDContent, item.title)
        }

        holder.setText(R.id.itemEDBrowseTime, item.desc)

        if (item.mobile != null && "" != item.mobile) {
            holder.setGone(R.id.phoneLL, false)
            holder.setGone(R.id.itemEDType, true)
            holder.setText(R.id.phoneTV, item.mobile)
        } else {
            holder.setGone(R.id.phoneLL, true)
            holder.setGone(R.id.itemEDType, false)
            holder.setText(R.id.itemEDType, "所属行业：${item.cate_name}")
        }


    }
}
