/*
 * Requests the permissions in Common.permissionsCallPhone and then dials phoneNum.element through
 * PhoneUtils.call. An InlineRequestPermissionException from the request shows a short toast asking
 * the user to allow phone calls.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import kotlin.jvm.internal.Ref

 suspend fun sourceRegulateCallPhone(activity:SourceRegulateOperationActivity,phoneNum: Ref.ObjectRef<String>){
    try {
        // The call below is reached only when this request returns without throwing.
        activity.requestPermissionsForResult(*Common.permissionsCallPhone)
        try {
            PhoneUtils.call(phoneNum.element)
        } catch (e: InlineRequestPermissionException) {
            ToastUtils.showShort("请同意拨打电话权限")
        }
    } catch (e: InlineRequestPermissionException) {
        ToastUtils.showShort("请同意拨打电话权限")
    }
}
