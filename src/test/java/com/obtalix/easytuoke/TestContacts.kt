/*
 * Keeps contacts in two insertion-ordered maps keyed by raw contact id, one for names and one for
 * phones. An insert on raw_contacts only hands out the next id; each later data insert files DATA1
 * under its RAW_CONTACT_ID, chosen by mimetype. query answers one row per phone, and delete drops
 * both entries of an id.
 */
package com.obtalix.easytuoke

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone

/** The device's contacts in these tests: raw contacts with a name row and a phone row, as the contacts app keeps them. */
class TestContacts : ContentProvider() {
    val names = linkedMapOf<Long, String>()
    val phones = linkedMapOf<Long, String>()
    /**
     * The first raw contact gets id 1; ids are not reused after a delete.
     */
    private var next = 0L

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        if (uri.pathSegments[0] == "raw_contacts") return ContentUris.withAppendedId(uri, ++next)
        val id = values!!.getAsLong(ContactsContract.Data.RAW_CONTACT_ID)
        // Every mimetype other than a phone goes to names.
        val rows = if (values.getAsString(ContactsContract.Data.MIMETYPE) == Phone.CONTENT_ITEM_TYPE) phones else names
        rows[id] = values.getAsString(ContactsContract.Data.DATA1)
        return ContentUris.withAppendedId(uri, id)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf("raw_contact_id", "display_name", Phone.NUMBER)).apply {
            // A phone with no name row answers "".
            phones.forEach { (id, number) -> addRow(arrayOf(id, names[id] ?: "", number)) }
        }

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        val id = ContentUris.parseId(uri)
        names.remove(id)
        // Counts 1 only when the id had a phone.
        return if (phones.remove(id) != null) 1 else 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    override fun getType(uri: Uri): String? = null
}
