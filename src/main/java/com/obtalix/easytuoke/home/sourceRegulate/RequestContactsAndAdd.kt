/*
 * Asks for contacts permission and then runs the batch contact import for the given records on the
 * IO dispatcher. A refusal shows a toast, closes the loading dialog and returns without importing.
 * The loading dialog is shown only for larger batches: 19 records import without it, while 20 show
 * it.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CompanySearchData
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EnterpriseOperationActivity.requestContactsAndAdd(data: MutableList<CompanySearchData>) {
   try {
      requestPermissionsForResult(this, *Common.permissionsContacts)
   } catch (e: InlineRequestPermissionException) {
      ToastUtils.showShort("请同意读写通讯录权限")
      dismissLoadingDialog()
      return
   }
   try {
      if (data.size>=20) showLoadingDialog("正在导入，请稍后")
      withContext(Dispatchers.IO) { runBatchAddContact(data, Ref.BooleanRef().apply { element = true }, this@requestContactsAndAdd) }
   } catch (e: InlineRequestPermissionException) {
      ToastUtils.showShort("请同意读写通讯录权限")
      dismissLoadingDialog()
   }

}
