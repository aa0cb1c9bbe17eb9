/*
 * Shows a success or failure toast from booleanRef.element, read when invoked rather than when
 * built, then always dismisses the activity's loading dialog.
 */
package com.obtalix.easytuoke.home.nearSource

import com.blankj.utilcode.util.ToastUtils
import kotlin.jvm.internal.Ref

internal class NearSourceActivityDelResult(
    private val booleanRef: Ref.BooleanRef,
    private val activity: NearSourceActivity
) {
    operator  fun invoke() {
        if (booleanRef.element) {
            ToastUtils.showShort("删除成功")
        } else {
            ToastUtils.showShort("删除失败")
        }
        activity.dismissLoadingDialog()

    }
}
