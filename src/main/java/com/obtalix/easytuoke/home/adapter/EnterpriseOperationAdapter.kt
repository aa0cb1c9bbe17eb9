/*
 * Lists companies with a phone number that is masked unless the stored openVIP flag is non-zero.
 * The checkBoolean setter switches every row between select mode and normal mode and refreshes the
 * whole list. Checkbox state lives on each item's isCheck, so selections survive scrolling and
 * view recycling.
 */
package com.obtalix.easytuoke.home.adapter

import android.widget.CheckBox
import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.CompanySearchData
import com.gartetix.lib_base.utils.SPUtils
import com.obtalix.easytuoke.R

class EnterpriseOperationAdapter(
    layoutResId: Int = R.layout.item_source_regulate_operation,
    data: MutableList<CompanySearchData> = mutableListOf()
) : BaseQuickAdapter<CompanySearchData, BaseViewHolder>(layoutResId, data) {

    /**
     * The value is read from and written to SPUtils under the key "openVIP", with 0 as the
     * default, which means not VIP.
     */
    var openVIP by  SPUtils("openVIP",0)

    override fun convert(holder: BaseViewHolder, item: CompanySearchData) {
        // In select mode the checkbox is shown and the other view is hidden; outside select mode
        // the reverse applies.
        if(checkBoolean){
            holder.setGone(R.id.itemSourceRegulateOperationSelect,false)
            holder.setGone(R.id.itemSourceRegulateOperationView,true)
        }else{
            holder.setGone(R.id.itemSourceRegulateOperationSelect,true)
            holder.setGone(R.id.itemSourceRegulateOperationView,false)
        }
        holder.getView<CheckBox>(R.id.itemSourceRegulateOperationSelect).apply {
            // The listener is replaced before isChecked is set. A recycled row therefore writes
            // the restored state into the current item, not into the item that row showed before.
            setOnCheckedChangeListener { _, boo ->
                item.isCheck = boo
            }
            isChecked = item.isCheck
        }
        val number = if(ObjectUtils.isNotEmpty(item.telephone)){
            // Masking applies only when openVIP is 0 and the number is not "-". A number starting
            // with "1" keeps its first 3 and its chars from index 7 on: "13812345678" becomes
            // "138****5678". Any other number keeps its first 2 chars plus the two chars before
            // the last one: "021-5555123" becomes "02****12". An empty or null number shows
            // "****".
            if (openVIP == 0 && item.telephone != "-"){
                if(item.telephone.startsWith("1")){
                    "${item.telephone.take(3)}****${item.telephone.drop(7)}"
                }else{
                    "${item.telephone.take(2)}****${item.telephone.dropLast(1).takeLast(2)}"
                }
            }else{
                item.telephone
            }
        }else{
            "****"
        }
        holder.setText(R.id.itemSourceRegulateOperationName,item.company_name)
            .setText(R.id.itemSourceRegulateOperationPhone,number)
    }

    /**
     * Every assignment triggers a full notifyDataSetChanged, even when the value does not change.
     */
    var checkBoolean = false
    set(value) {
        field = value
        notifyDataSetChanged()
    }
}
