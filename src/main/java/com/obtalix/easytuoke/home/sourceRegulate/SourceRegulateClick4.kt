/*
 * Submits the rows picked in selection mode, with activity.operation choosing the action. With 1
 * it gathers SourceRegulateDetailBean entries and passes them to activity.importContacts in a new
 * main-thread coroutine. With 2 it gathers phone strings, masks them for non-VIP users and opens
 * GroupHelperSourceActivity with them as JSON. In both cases a checked allSelect box takes the
 * activity's full list for activity.type; otherwise only adapter items with isCheck set are used.
 * An empty result shows a toast instead. Any other operation value does nothing.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.bean.SourceRegulateDetailBean
import com.gartetix.lib_base.utils.lastClickTime
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.groupHelper.GroupHelperSourceActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SourceRegulateClick4(target: View, time: Long,activity:SourceRegulateOperationActivity) : View.OnClickListener {
    private val target: View
    private val time: Long
    private val activity:SourceRegulateOperationActivity
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // This is the same debounce as the other handlers: a click within time ms of the last
        // accepted one is ignored unless the target is Checkable.
        if (currentTimeMillis - target.lastClickTime > time || target is Checkable) {
            target.lastClickTime = currentTimeMillis
            (target as TextView).also {
                if(activity.operation == 1){
                    var submitList = mutableListOf<SourceRegulateDetailBean>()
                    // With allSelect checked, the source is the activity's full list for the
                    // current filter rather than the adapter rows. A type outside 0 to 2 leaves
                    // submitList empty, which ends at the toast.
                    if(activity.findViewById<CheckBox>(R.id.allSelect).isChecked){
                        when(activity.type){
                            0 ->{
                                activity.allPhoneNameDetail.forEach {
                                    submitList.add(it)
                                }
                            }
                            1 ->{
                                activity.allPhoneDetail.forEach {
                                    submitList.add(it)
                                }
                            }
                            2 ->{
                                activity.allPlaneDetail.forEach {
                                    submitList.add(it)
                                }
                            }
                        }
                    }else{
                        // Otherwise only adapter rows whose isCheck is set are taken, in adapter
                        // order.
                        activity.sourceRegulateOperationAdapter.data.forEach { item->
                            if(item.isCheck){
                                submitList.add(item)
                            }
                        }
                    }
                    if(submitList.size == 0){
                        ToastUtils.showShort("请选择要导入的客源")
                    }else{
                        // The click returns at once without waiting for importContacts to finish.
                        CoroutineScope(Dispatchers.Main).launch {
                            activity.importContacts(submitList)
                        }
                    }
                }else if(activity.operation == 2){
                    var submitList = mutableListOf<String>()
                    if(activity.findViewById<CheckBox>(R.id.allSelect).isChecked){
                        when(activity.type){
                            0 ->{
                                // The element at index 1 of each entry is taken as the number.
                                activity.allDetail.forEach {
                                    submitList.add(it[1])
                                }
                            }
                            1 ->{
                                activity.phoneDetail.forEach {
                                    submitList.add(it[1])
                                }
                            }
                            2 ->{
                                activity.planeDetail.forEach {
                                    submitList.add(it[1])
                                }
                            }
                        }
                    }else{
                        activity.sourceRegulateOperationAdapter.data.forEach { item->
                            if(item.isCheck){
                                submitList.add(item.phone)
                            }
                        }
                    }
                    // The size check counts empty numbers too, and they pass through unmasked into
                    // the JSON.
                    if(submitList.size == 0){
                        ToastUtils.showShort("请选择发短信的客源")
                    }else{
                        submitList.forEachIndexed { index, s ->
                            if(ObjectUtils.isNotEmpty(s)){
                                var phone = s
                                // Non-VIP users only get masked numbers
                                if (activity.openVIP == 0 && phone != "-") {
                                    // Numbers starting with 1 keep 3 leading digits and everything
                                    // from index 7: 13812345678 becomes 138****5678. Shorter
                                    // numbers keep what they have of those parts.
                                    if (phone.startsWith("1")) {
                                        var frontPhone = phone.take(3)
                                        var afterPhone =
                                            phone.drop(7)
                                        phone = "${frontPhone}****${afterPhone}"
                                    } else {
                                        // Other numbers keep 2 leading characters plus the two
                                        // before the last one. For example, 02112345678 gives
                                        // 02****67, and a single character 5 gives 5****.
                                        var frontPhone = phone.take(2)
                                        var afterPhone =
                                            phone.dropLast(1).takeLast(2)
                                        phone = "${frontPhone}****${afterPhone}"
                                    }
                                }
                                // Replacing by index keeps the list size, so the ongoing
                                // forEachIndexed is not disturbed.
                                submitList[index] = phone
                            }
                        }
                        val bundle = Bundle()
                        // The numbers travel as a JSON array of strings under the "Mass" key.
                        bundle.putString("Mass",GsonUtils.toJson(submitList))
                        activity.startActivity(GroupHelperSourceActivity::class.java, bundle)
                    }
                }
            }
        }
    }

    init {
        this.target = target
        this.time = time
        this.activity = activity
    }
}
