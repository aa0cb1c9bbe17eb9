/*
 * Shows a success or failure toast for the delete flag, then closes the loading dialog.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import com.blankj.utilcode.util.ToastUtils
import kotlin.jvm.internal.Ref

fun SourceRegulateOperationActivity.showDeleteResult(result: Ref.BooleanRef) {
    if (result.element) {
        ToastUtils.showShort("删除成功")
    } else {
        ToastUtils.showShort("删除失败")
    }
    this.dismissLoadingDialog()
}
