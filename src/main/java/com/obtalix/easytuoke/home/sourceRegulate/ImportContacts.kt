/*
 * Asks for contacts permission, then hands the records to runBatchAddContact on an IO thread with
 * a success flag that starts as true; a denial shows a toast instead.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.SourceRegulateDetailBean
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SourceRegulateOperationActivity.importContacts(item: List<SourceRegulateDetailBean>) {
    try {
        requestPermissionsForResult(this, *Common.permissionsContacts)
        // The loading dialog appears only for 20 or more records, so 19 records import without
        // one; runBatchAddContact closes it when done.
        if (item.size >= 20) {
            this.showLoadingDialog("正在导入，请稍后")
        }
        withContext(Dispatchers.IO) { runBatchAddContact(item, Ref.BooleanRef().apply { element = true }) }
    } catch (e: InlineRequestPermissionException) {
        ToastUtils.showShort("请同意读写通讯录权限")
        this.dismissLoadingDialog()
    }
}
