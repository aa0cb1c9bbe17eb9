/*
 * Asks for contacts permission, then shows a loading dialog and calls del. On refusal it shows a
 * toast, dismisses the dialog and deletes nothing.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult

suspend fun EnterpriseOperationActivity.requestContactsAndDelete() {
   try {
      requestPermissionsForResult(this, *Common.permissionsContacts)
   } catch (e: InlineRequestPermissionException) {
      ToastUtils.showShort("请同意读写通讯录权限")
      dismissLoadingDialog()
      return
   }
   try {
      showLoadingDialog("正在删除，请稍后")
      del()
   } catch (e: InlineRequestPermissionException) {
      ToastUtils.showShort("请同意读写通讯录权限")
      dismissLoadingDialog()
   }
}
