/*
 * Shows a centered XPopup dialog with styled agreement text and an OK and a cancel button, each of
 * which reports to a HintListener and then closes the dialog. The library inflates the layout from
 * getImplLayoutId before onCreate looks up the views and wires the buttons.
 */
package com.obtalix.easytuoke

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.gartetix.lib_base.callback.HintListener
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.lxj.xpopup.core.CenterPopupView

class AgreementPopupWindow2(context: Context, var content: SpannableStringBuilder, var hintListener: HintListener) :
    CenterPopupView(context) {
    override fun onCreate() {
        super.onCreate()
        // LinkMovementMethod makes clickable spans inside content react to taps instead of only
        // being drawn.
        findViewById<TextView>(R.id.contentTV).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.contentTV).text = content
        val okBtn = findViewById<TextView>(R.id.okBtn)
        okBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Ignore repeated clicks within 1000 ms
                val currentTimeMillis = System.currentTimeMillis()
                // Example: with the last accepted click at 4000 and a new one at 4600, the gap is
                // 600 and the tap is dropped; at 5100 the gap is 1100 and it passes. A Checkable
                // view always passes.
                if (currentTimeMillis - okBtn.getLastClickTime() > 1000L || okBtn is Checkable) {
                    okBtn.setLastClickTime(currentTimeMillis)
                    hintListener.setConfirmListener("")
                    dismiss()
                }
            }

        })
        val cannelBtn = findViewById<TextView>(R.id.cannelBtn)
        cannelBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTimeMillis = System.currentTimeMillis()
                // The cancel button keeps its own stored time, so a recent OK tap does not hold it
                // back.
                if (currentTimeMillis - cannelBtn.getLastClickTime() > 1000L || cannelBtn is Checkable) {
                    cannelBtn.setLastClickTime(currentTimeMillis)
                    hintListener.setCancelListener("")
                    dismiss()
                }
            }

        })
    }

    override fun getImplLayoutId(): Int {
        // This layout must define contentTV, okBtn and cannelBtn, because onCreate uses each
        // lookup without a null check.
        return R.layout.agreement_pop_view2
    }
}
