/*
 * Shows each SourceRegulateDetailBean as a row with a name, a phone number and a check box. One
 * adapter-wide flag switches every row between selection mode, where the check box is visible, and
 * normal mode, where the other view is visible instead. Changing the flag rebinds all rows. Each
 * row's checked state is kept on its item, and the phone is partly masked while the stored openVIP
 * preference is 0.
 */
package com.obtalix.easytuoke.home.adapter

import android.widget.CheckBox
import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.SourceRegulateDetailBean
import com.gartetix.lib_base.utils.SPUtils
import com.obtalix.easytuoke.R

class SourceRegulateOperationAdapter @JvmOverloads constructor(
        layoutResId: Int = R.layout.item_source_regulate_operation,
        data: MutableList<SourceRegulateDetailBean> = mutableListOf()
) : BaseQuickAdapter<SourceRegulateDetailBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Read through the SPUtils delegate under the key openVIP, defaulting to 0; only the value 0
     * enables masking below.
     */
    var openVIP: Int by SPUtils("openVIP", 0)//0未开启,1已开启

    private var boolean_ = false

    fun getCheckBoolean() = boolean_

    /**
     * notifyDataSetChanged makes convert run again for every visible row, so the new mode is
     * applied at once.
     */
    fun setCheckBoolean(boolean: Boolean) {
        boolean_ = boolean
        notifyDataSetChanged()
    }

    // The screens read and write it as a property too.
    var checkBoolean: Boolean
        /**
         * Both accessors delegate to the methods above, so setting the property also triggers a
         * full rebind.
         */
        @JvmName("checkBooleanValue") get() = getCheckBoolean()
        @JvmName("checkBooleanValue") set(value) = setCheckBoolean(value)

    override fun convert(holder: BaseViewHolder, item: SourceRegulateDetailBean) {

        if (boolean_) {
            holder.setGone(R.id.itemSourceRegulateOperationSelect, false)
            holder.setGone(R.id.itemSourceRegulateOperationView, true)
        } else {
            holder.setGone(R.id.itemSourceRegulateOperationSelect, true)
            holder.setGone(R.id.itemSourceRegulateOperationView, false)
        }

        val checkBox = holder.getView<CheckBox>(R.id.itemSourceRegulateOperationSelect)
        // The new listener must be set before isChecked is assigned. On a recycled view, the
        // previous listener would otherwise copy this state into an earlier item.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked -> item.isCheck = isChecked }

        checkBox.isChecked = item.isCheck

        //未开通VIP时，手机号中间部分用****遮挡
        var phone = "****"
         // An empty phone shows just ****. The value - or an opened VIP shows the phone unchanged.
         if (ObjectUtils.isNotEmpty(item.phone)){
            if (openVIP == 0 && item.phone != "-"){
                if (item.phone.startsWith("1")){
                    // Keeps the first three characters and everything from index 7 on, so
                    // 12345678901 becomes 123****8901.
                    phone = item.phone.take(3) + phone + item.phone.drop(7)
                }else{
                    // Keeps the first two characters and the two before the last, dropping the
                    // final one, so 0211234567 becomes 02****56.
                    phone = item.phone.take(2)+ phone + item.phone.dropLast(1).takeLast(2)
                }
            }else{
                phone = item.phone
            }
         }
        holder.setText(R.id.itemSourceRegulateOperationName, item.name)
                .setText(R.id.itemSourceRegulateOperationPhone, phone)
        }
}
