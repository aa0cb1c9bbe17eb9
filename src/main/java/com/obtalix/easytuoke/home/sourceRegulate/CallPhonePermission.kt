/*
 * Requests the call-phone permissions and dials the number held in the Ref only if the request
 * returns normally.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlin.jvm.internal.Ref

/**
 * 打电话前申请权限
 * **/
suspend fun callPhoneWithPermission(activity: RxAppCompatActivity, phoneNum:Ref.ObjectRef<String>){
    try {
        // PhoneUtils.call below runs only when this returns without throwing
        // InlineRequestPermissionException.
        activity.requestPermissionsForResult(*Common.permissionsCallPhone)
        PhoneUtils.call(phoneNum.element)
    } catch (e: InlineRequestPermissionException) {
        // A refused permission ends here with a toast, and nothing is dialled.
        ToastUtils.showShort("请同意拨打电话权限")
    }
}
