/*
 * Toasts import success or failure from the shared boolean holder, then always dismisses the
 * loading dialog.
 */
package com.obtalix.easytuoke.home.nearSource

import com.blankj.utilcode.util.ToastUtils
import kotlin.jvm.internal.Ref

fun NearSourceActivity.showBatchAddContactResult(success: Ref.BooleanRef) {
    if (success.element) {
        ToastUtils.showShort("导入成功")
    } else {
        ToastUtils.showShort("导入失败")
    }
    dismissLoadingDialog()
}
