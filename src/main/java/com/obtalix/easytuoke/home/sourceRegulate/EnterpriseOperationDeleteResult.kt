/*
 * Shows a success or failure toast for a delete, chosen by the flag, then closes the activity's
 * loading dialog.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import com.blankj.utilcode.util.ToastUtils
import kotlin.jvm.internal.Ref

internal fun showDeleteResult(
    booleanRef: Ref.BooleanRef,
    activity: EnterpriseOperationActivity
) {
    if (booleanRef.element) {
        ToastUtils.showShort("删除成功")
    } else {
        ToastUtils.showShort("删除失败")
    }
    activity.dismissLoadingDialog()
}
