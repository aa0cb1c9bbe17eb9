/*
 * Opens an SMS composer addressed to phoneNum.element with an empty sms_body, returning right
 * after startActivity without waiting for the user.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.content.Intent
import android.net.Uri
import kotlin.jvm.internal.Ref

 suspend fun sourceRegulateSendSms(phoneNum: Ref.ObjectRef<String>,activity:SourceRegulateOperationActivity){
    val intent = Intent()
    intent.action = Intent.ACTION_SENDTO
    intent.data = Uri.parse("smsto:${phoneNum.element}")
    intent.putExtra("sms_body", "")
    activity.startActivity(intent)
}
