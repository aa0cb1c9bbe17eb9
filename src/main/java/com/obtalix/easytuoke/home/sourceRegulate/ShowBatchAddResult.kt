/*
 * Toasts the import outcome, leaves the adapter's check mode, resets pm and page, reloads from
 * allDetail and closes the loading dialog.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import com.blankj.utilcode.util.ToastUtils
import kotlin.jvm.internal.Ref

suspend fun EnterpriseOperationActivity.showBatchAddResult(success: Ref.BooleanRef) {
   if (success.element) ToastUtils.showShort("导入成功")
   else ToastUtils.showShort("导入失败")
   sourceRegulateOperationAdapter.checkBoolean = false
   pm = null
   page = 1
   getSearchSourceRegulateDetail(allDetail)
   dismissLoadingDialog()
}
