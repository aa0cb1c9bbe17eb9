/*
 * Carries out the pending bulk action chosen by the mode buttons. With operation 1 it imports the
 * selected records through requestContactsAndAdd. With operation 2 it collects their numbers,
 * masks them for non-members and opens GroupHelperSourceActivity with them as JSON. When allSelect
 * is ticked, records come from the full list for activity.type, filtered by the enterprise label;
 * otherwise they come from the adapter's checked rows. Any other operation value does nothing.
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
import com.gartetix.lib_base.bean.CompanySearchData
import com.gartetix.lib_base.utils.lastClickTime
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.groupHelper.GroupHelperSourceActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EnterpriseOperationActivitySingleClick5(
    private val clickedView: View,
    private val time: Long,
    private val activity: EnterpriseOperationActivity
    ) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentClickTime = System.currentTimeMillis()
        val diff: Long = currentClickTime - clickedView.lastClickTime
        // 如果是快速点击,直接返回. 时间间隔可通过构造函数传进来
        if (diff > time || clickedView is Checkable) {
            clickedView.lastClickTime = currentClickTime
            // 以下是原本的逻辑处理
            val tv = clickedView as TextView
            // The label shown in enterpriseTv, used as a substring filter on each record's type
            // whenever enterpriseType is not -1.
            val typeStr = activity.findViewById<TextView>(R.id.enterpriseTv).text
            if (activity.operation == 1){
                val datas = ArrayList<CompanySearchData>()
                // When allSelect is ticked, the source is the full list for activity.type rather
                // than the adapter's checked rows.
                if (activity.findViewById<CheckBox>(R.id.allSelect).isChecked){
                    // Types 0, 1 and 2 pick allPhoneNameDetail, allPhoneDetail and allPlaneDetail.
                    // Any other value adds nothing and ends in the empty-selection toast.
                    when(activity.type){
                        0->{
                            for (i in activity.allPhoneNameDetail){
                                // An enterpriseType of -1 means no enterprise filter, so every
                                // record is kept; otherwise a record stays only if its type
                                // contains typeStr.
                                if (activity.enterpriseType != -1){
                                    if(i.type.contains(typeStr)){
                                        datas.add(i)
                                    }
                                }else{
                                    datas.add(i)
                                }
                            }
                        }
                        1->{
                            for (i in activity.allPhoneDetail){
                                if (activity.enterpriseType != -1){
                                    if(i.type.contains(typeStr)){
                                        datas.add(i)
                                    }
                                }else{
                                    datas.add(i)
                                }
                            }
                        }
                        2->{
                            for (i in activity.allPlaneDetail){
                                if (activity.enterpriseType != -1){
                                    if(i.type.contains(typeStr)){
                                        datas.add(i)
                                    }
                                }else{
                                    datas.add(i)
                                }
                            }
                        }
                    }
                }else{
                    // Without allSelect, only the rows ticked in the adapter are taken, in adapter
                    // order.
                    for (i in activity.sourceRegulateOperationAdapter.data){
                        if (i.isCheck){
                            datas.add(i)
                        }
                    }
                }
                // An empty result only shows a toast, and nothing is imported.
                if (datas.size == 0){
                    ToastUtils.showShort("请选择要导入的客源")
                }else{
                    // A new main-dispatcher scope lets this non-suspending callback start
                    // requestContactsAndAdd.
                    CoroutineScope(Dispatchers.Main).launch { activity.requestContactsAndAdd(datas) }
                }
            }else if(activity.operation == 2){
                // The same selection rules as the import branch apply, but only each record's
                // telephone is kept.
                val datas = ArrayList<String>()
                if (activity.findViewById<CheckBox>(R.id.allSelect).isChecked){
                    when(activity.type){
                        0->{
                            for (i in activity.allPhoneNameDetail){
                                if (activity.enterpriseType != -1){
                                    if(i.type.contains(typeStr)){
                                        datas.add(i.telephone)
                                    }
                                }else{
                                    datas.add(i.telephone)
                                }
                            }
                        }
                        1->{
                            for (i in activity.allPhoneDetail){
                                if (activity.enterpriseType != -1){
                                    if(i.type.contains(typeStr)){
                                        datas.add(i.telephone)
                                    }
                                }else{
                                    datas.add(i.telephone)
                                }
                            }
                        }
                        2->{
                            for (i in activity.allPlaneDetail){
                                if (activity.enterpriseType != -1){
                                    if(i.type.contains(typeStr)){
                                        datas.add(i.telephone)
                                    }
                                }else{
                                    datas.add(i.telephone)
                                }
                            }
                        }
                    }
                }else{
                    for (i in activity.sourceRegulateOperationAdapter.data){
                        if (i.isCheck){
                            datas.add(i.telephone)
                        }
                    }
                }
                if (datas.size == 0){
                    ToastUtils.showShort("请选择发短信的客源")
                }else{
                    // 非会员时号码中间部分打码
                    for ((index, value) in datas.withIndex()) {
                        var phoneStr = value
                        // Empty numbers are left as they are, and only non-empty ones are written
                        // back.
                        if (ObjectUtils.isNotEmpty(phoneStr)){
                            // Masking applies only when openVIP is 0 and the value is not "-".
                            if (activity.openVIP == 0 && phoneStr != "-"){
                                if(phoneStr.startsWith("1")){
                                    // Numbers starting with 1 keep the first three characters and
                                    // everything from the eighth on, so 13812345678 becomes
                                    // 138****5678.
                                    phoneStr = phoneStr.take(3) + "****" + phoneStr.drop(7)
                                }else{
                                    // Other numbers keep the first two characters and the two
                                    // before the last, so 0101234567 gives 01****56.
                                    phoneStr = phoneStr.take(2) + "****" + phoneStr.dropLast(1).takeLast(2)
                                }
                            }
                            // Replacing by index does not change the list size, so the ongoing
                            // withIndex loop continues.
                            datas[index] = phoneStr
                        }
                    }
                    val bundle = Bundle()
                    // GroupHelperSourceActivity receives the numbers as a JSON string array under
                    // the "Mass" key.
                    bundle.putString("Mass",GsonUtils.toJson(datas))
                    activity.startActivity(GroupHelperSourceActivity::class.java,bundle)
                }
            }

        }
    }
}
