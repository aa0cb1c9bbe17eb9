/*
 * Inserts a contact with one batch of three provider operations, so the raw contact, its name and
 * its number are written in one applyBatch call.
 */
package com.gartetix.lib_base.utils

import android.content.ContentProviderOperation
import android.content.Context
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName

/**
 * 通讯录操作
 */
object ContactsOperationUtil {

    /** Adds a contact named name with phone as its mobile number; throws if the provider refuses it. */
    fun insertPhone(context: Context, name: String, phone: String) {
        // The first insert creates a raw contact with no account type or name; the next two use
        // withValueBackReference(..., 0) to take its id from the result of operation 0, so
        // operation 0 must stay first.
        val ops = arrayListOf(
            ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build(),
            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name)
                .build(),
            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, phone)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                .build()
        )
        // Needs the WRITE_CONTACTS permission; applyBatch can throw RemoteException or
        // OperationApplicationException.
        context.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
    }
}
