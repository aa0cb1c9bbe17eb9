/*
 * Saves company search results as device contacts, one provider batch per company. It then removes
 * the saved companies from the activity's allDetail list and posts what is left to the server.
 * Phone numbers are masked first when openVIP is 0. The shared BooleanRef is set false on empty
 * input or on the first failed batch, and showBatchAddResult reads it last, on the main thread.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.gartetix.lib_base.bean.CompanySearchData
import com.obtalix.easytuoke.home.presenter.EnterpriseOperationPresenter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun runBatchAddContact(
    data: List<CompanySearchData>,
    booleanRef: Ref.BooleanRef,
    activity: EnterpriseOperationActivity
) {
    val operations = ArrayList<ContentProviderOperation>()
    if (data.isEmpty()) {
        // Empty input counts as failure, but the update below is still posted with allDetail
        // unchanged.
        booleanRef.element = false
    }
    // Keys are the company names taken as saved; after the loops, any allDetail row whose first
    // element is a key is removed.
    val hashMap: MutableMap<String?, String?> = HashMap()
    for ((index, entity) in data.withIndex()) {
        try {
            hashMap[entity.company_name] = entity.company_name
        } catch (e: Exception) {
            // ignore
        }
        if (ObjectUtils.isNotEmpty(entity.telephone)) {
            // Non-VIP users only get a masked phone number
            data[index].telephone = if (activity.openVIP == 0 && entity.telephone != "-") {
                if (entity.telephone.startsWith("1")) {
                    // "13812345678" becomes "138****5678"; shorter input keeps what it has of
                    // those parts.
                    entity.telephone.take(3) + "****" + entity.telephone.drop(7).take(4)
                } else {
                    // For example, "02112345678" keeps "02", drops its last digit and takes "67",
                    // giving "02****67".
                    entity.telephone.take(2) + "****" + entity.telephone.dropLast(1).takeLast(2)
                }
            } else {
                entity.telephone
            }
        }
    }
    for (i in data.indices) {
        // Back-references count from the start of the current batch; the list is cleared after
        // each applied batch, so rowId is normally 0 and points the name and phone rows at this
        // raw contact.
        val rowId = operations.size
        operations.add(
            ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .withYieldAllowed(true).build()
        )
        operations.add(
            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rowId)
                .withValue(
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                )
                .withValue(
                    ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                    "客源+" + data[i].company_name
                )
                .withYieldAllowed(true).build()
        )
        operations.add(
            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rowId)
                .withValue(
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                )
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, data[i].telephone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, 2)
                .withYieldAllowed(true).build()
        )
        try {
            val mContext = activity.mContext
            if (mContext != null) {
                // Each company is applied as its own batch, so companies before a failure stay
                // saved.
                mContext.contentResolver.applyBatch(ContactsContract.AUTHORITY, operations)
                operations.clear()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            booleanRef.element = false
            // Rebuilt from the companies before index i only, so only those are removed from
            // allDetail.
            hashMap.clear()
            for (j in 0 until i) {
                hashMap[data[j].company_name] = data[j].company_name
            }
            break
        }
    }
    val it = activity.allDetail.iterator()
    while (it.hasNext()) {
        if (ObjectUtils.isNotEmpty(hashMap[it.next()[0]] as CharSequence?)) {
            it.remove()
        }
    }
    // The server gets the activity id, the count of rows left and those rows as JSON.
    val map = HashMap<String, Any>()
    map["id"] = activity.id
    map["number"] = activity.allDetail.size.toString() + ""
    map["data"] = GsonUtils.toJson(activity.allDetail)
    (activity.presenter as EnterpriseOperationPresenter).postSearchUpdate(map)
    // The result is handed to the main thread, where showBatchAddResult runs.
    CoroutineScope(Dispatchers.Main).launch {
        activity.showBatchAddResult(booleanRef)
    }
}
