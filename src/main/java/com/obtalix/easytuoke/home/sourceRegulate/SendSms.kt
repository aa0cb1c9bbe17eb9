/*
 * Opens an SMS composer for the referenced number through an ACTION_SENDTO smsto intent with an
 * empty body.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.content.Intent
import android.net.Uri
import kotlin.jvm.internal.Ref

suspend fun EnterpriseOperationActivity.sendSms(phoneNum: Ref.ObjectRef<String>) {
   val intent = Intent()
   intent.action = Intent.ACTION_SENDTO
   intent.data = Uri.parse("smsto:${phoneNum.element}")
   intent.putExtra("sms_body", "")
   this.startActivity(intent)
}
