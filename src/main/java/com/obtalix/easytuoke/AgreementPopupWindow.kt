/*
 * Shows a centered popup with styled agreement text and two buttons. Confirm calls the listener's
 * confirm method and cancel calls its cancel method, each with an empty string, and then the popup
 * closes.
 */
package com.obtalix.easytuoke

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.widget.Checkable
import android.widget.TextView
import com.gartetix.lib_base.callback.HintListener
import com.gartetix.lib_base.utils.lastClickTime
import com.lxj.xpopup.core.CenterPopupView

class AgreementPopupWindow(
    context: Context,
    var content: SpannableStringBuilder,
    var hintListener:HintListener
): CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.agreement_pop_view
    }

    override fun onCreate() {
        super.onCreate()
        // Without LinkMovementMethod, clickable spans in the content would not react to taps.
        findViewById<TextView>(R.id.contentTV).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.contentTV).text = content
        val okBtn = findViewById<TextView>(R.id.okBtn)
        // ignore repeated clicks within 1000 ms
        okBtn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable button skips the 1000 ms check and reacts to every click; the stored
            // time changes only when a click is accepted.
            if (currentTimeMillis - okBtn.lastClickTime > 1000L || okBtn is Checkable) {
                okBtn.lastClickTime = currentTimeMillis
                hintListener.setConfirmListener("")
                dismiss()
            }
        }
        val cannelBtn = findViewById<TextView>(R.id.cannelBtn)
        cannelBtn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - cannelBtn.lastClickTime > 1000L || cannelBtn is Checkable) {
                cannelBtn.lastClickTime = currentTimeMillis
                hintListener.setCancelListener("")
                dismiss()
            }
        }
    }
}
