/*
 * Writes a list of records into the device contacts, then prunes the imported rows from the
 * activity's full detail list. A first pass masks phone numbers in place for non-VIP users. A
 * second pass builds three provider operations per record (raw contact, name, mobile phone) and
 * applies them one record at a time, stopping at the first failure. Names of written records pick
 * which rows leave allDetail, and the rest is posted through the presenter before the main thread
 * shows the result.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.bean.SourceRegulateDetailBean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun SourceRegulateOperationActivity.runBatchAddContact(
    list: List<SourceRegulateDetailBean>, iSTrue: Ref.BooleanRef
) {
    val ops: ArrayList<ContentProviderOperation> = ArrayList()
    // An empty list counts as a failed import, yet the update is still posted and the list
    // reloaded below.
    if (list.isEmpty()) {
        iSTrue.element = false
    }
    // Collects every item name; names of items left unwritten by a failed batch are dropped later.
    val nameToName: MutableMap<String?, String?> = HashMap()
    for ((i, item) in list.withIndex()) {
        try {
            nameToName[item.name] = item.name
        } catch (e: Exception) {
        }
        if (ObjectUtils.isNotEmpty(item.phone)) {
            var phone = ""
            // Non-VIP users only get a masked number
            if (this.openVIP == 0 && item.phone != "-") {
                // For example 13812345678 becomes 138****5678, while a number not starting with 1
                // such as 0755123456 becomes 07****45 (the first two digits plus the two before
                // the last).
                phone =
                    if (item.phone.startsWith("1")) "${item.phone.take(3)}****${item.phone.drop(7)}"
                    else "${item.phone.take(2)}****${item.phone.dropLast(1).takeLast(2)}"
            } else {
                phone = item.phone
            }
            // Writes back into the caller's list, so the Phone operation below stores the masked
            // value.
            list[i].phone = phone
        }
    }
    for (i in 0 until list.size) {
        // Position of this record's raw-contact insert within ops; the name and phone rows
        // back-reference it to get the new RAW_CONTACT_ID. It is 0 whenever the previous batch was
        // applied and cleared.
        val rawContactInsertIndex: Int = ops.size
        ops.add(
            ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .withYieldAllowed(true).build()
        )
        //为contact数据表添加Name，同样是行的一些数据
        // Name
        ops.add(
            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                    ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                    rawContactInsertIndex
                )
                .withValue(
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                )
                .withValue(
                    ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                    "客源+" + list[i].name
                )
                .withYieldAllowed(true).build()
        ) //由于是第id的数据，所以传入的为一开始定义的 rawContactInsertIndex
        // Phone
        ops.add(
            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                    rawContactInsertIndex
                )
                .withValue(
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                )
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, list[i].phone)
                .withValue(
                    ContactsContract.CommonDataKinds.Phone.TYPE,
                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                )
                .withYieldAllowed(true).build()
        )
        try {
            val c_resolver = this.mContext?.contentResolver
            if (c_resolver != null) {
                c_resolver.applyBatch(ContactsContract.AUTHORITY, ops)
                ops.clear()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            iSTrue.element = false
            // Drops this and every later record's name, so only names of records already committed
            // remain; a duplicate name that succeeded earlier is dropped as well.
            for (j in i until list.size) {
                nameToName.remove(list[j].name)
            }
            break
        }
    }
    val iterator = (allDetail as MutableList).iterator()
    while (iterator.hasNext()) {
        val it = iterator.next()
        // Rows are matched by their first element, the name, against the committed names.
        if (ObjectUtils.isNotEmpty(nameToName[it[0]])) {
            iterator.remove()
        }
    }
    // Posts the remaining row count and rows as JSON under id.
    val hashMap: MutableMap<String, Any> = HashMap()
    hashMap["id"] = this.id
    hashMap["number"] = this.allDetail.size.toString()
    hashMap["data"] = GsonUtils.toJson(this.allDetail)
    presenter.postSearchUpdate(hashMap)
    // The toast and list reset run on the main thread because the caller runs this on an IO
    // dispatcher; page goes back to 1 and the list is rebuilt from the pruned allDetail.
    CoroutineScope(Dispatchers.Main).launch {
        if (iSTrue.element) {
            ToastUtils.showShort("导入成功")
        } else {
            ToastUtils.showShort("导入失败")
        }
        sourceRegulateOperationAdapter.checkBoolean = false
        pm = null
        page = 1
        this@runBatchAddContact.getSearchSourceRegulateDetail(allDetail)
        dismissLoadingDialog()
    }

}
