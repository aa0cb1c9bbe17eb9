/*
 * Reports a delete outcome: booleanRef.element picks the success or failure toast, and the loading
 * dialog is dismissed in both cases.
 */
package com.obtalix.easytuoke.home.nearSource

import com.blankj.utilcode.util.ToastUtils
import kotlin.jvm.internal.Ref

internal class NearSourceActivityCityWideDelResult (private val booleanRef: Ref.BooleanRef, private val activity: NearSourceActivity) {
    operator  fun invoke() {
        if (booleanRef.element) {
            ToastUtils.showShort("删除成功")
        } else {
            ToastUtils.showShort("删除失败")
        }
        activity.dismissLoadingDialog()
    }
}
