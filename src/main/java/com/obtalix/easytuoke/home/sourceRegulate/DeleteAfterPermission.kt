/*
 * Asks for contacts permission, and only once it is granted shows a loading dialog and runs the
 * deletion; a denial, raised as InlineRequestPermissionException, shows a toast and closes the
 * dialog.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult

suspend fun SourceRegulateOperationActivity.deleteAfterPermission() {
    try {
        requestPermissionsForResult(this, *Common.permissionsContacts)
        this.showLoadingDialog("正在删除，请稍后")
        this.del()
    } catch (e: InlineRequestPermissionException) {
        ToastUtils.showShort("请同意读写通讯录权限")
        this.dismissLoadingDialog()
    }

}
