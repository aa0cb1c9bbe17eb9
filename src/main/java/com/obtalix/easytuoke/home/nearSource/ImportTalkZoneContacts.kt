/*
 * Extension on NearSourceActivity that waits for the contacts permissions and then passes the
 * adapter's current list to batchAddContact2. A loading dialog appears only for larger lists. A
 * refused permission ends in a toast instead of an import.
 */
package com.obtalix.easytuoke.home.nearSource

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * 一键导入
 */
suspend fun NearSourceActivity.importTalkZoneContacts() {


    try {
        // Suspends until the permissions are answered. A refusal throws
        // InlineRequestPermissionException, which skips everything below.
        requestPermissionsForResult(
            this as RxAppCompatActivity,
            *Common.permissionsContacts
        )
        // With an empty list it returns without a dialog and without an import.
        if (talkZoneAdapter.data.size == 0) {
            return
        }
        // The threshold is 20, so 19 items import silently and 20 show the dialog. Nothing in this
        // function dismisses the dialog after a successful import.
        if (talkZoneAdapter.data.size >= 20) {
            showLoadingDialog("正在导入，请稍后")

        }
        batchAddContact2()
    } catch (e: InlineRequestPermissionException) {
        ToastUtils.showShort("请同意读写通讯录权限")
        // The request runs before showLoadingDialog, so this call has shown no dialog by the time
        // this line runs.
        dismissLoadingDialog()
    }



}
