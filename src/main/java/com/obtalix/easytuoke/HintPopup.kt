/*
 * Shows a centered XPopup dialog with a title, a message and two buttons that call
 * setCancelListener or setConfirmListener on the given HintListener and then dismiss it. Both
 * texts are copied into the views in onCreate, so later changes to title or content leave the
 * shown text unchanged.
 */
package com.obtalix.easytuoke

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.gartetix.lib_base.callback.HintListener
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.lxj.xpopup.core.CenterPopupView

class HintPopup(context: Context, var title: String = "", var content: String = "", var hintListener: HintListener) : CenterPopupView(context) {
    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.titleTv).setText(title)
        findViewById<TextView>(R.id.contentTv).setText(content)
        val cancel = findViewById<TextView>(R.id.cancel)
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Ignore repeated clicks within 1000 ms
                val currentTimeMillis = System.currentTimeMillis()
                // Each button checks against its own last accepted time: a tap 300 ms after the
                // previous accepted one is dropped, one 1200 ms after passes, and a Checkable view
                // is never held back.
                if (currentTimeMillis - cancel.getLastClickTime() > 1000L || cancel is Checkable) {
                    cancel.setLastClickTime(currentTimeMillis)
                    hintListener.setCancelListener("")
                    dismiss()
                }
            }

        })
        val confirm = findViewById<TextView>(R.id.confirm)
        confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTimeMillis = System.currentTimeMillis()
                // The listener is called before dismiss, so it runs while the popup is still
                // showing.
                if (currentTimeMillis - confirm.getLastClickTime() > 1000L || confirm is Checkable) {
                    confirm.setLastClickTime(currentTimeMillis)
                    hintListener.setConfirmListener("")
                    dismiss()
                }
            }

        })
    }

    override fun getImplLayoutId(): Int {
        // This layout must provide titleTv, contentTv, cancel and confirm for the lookups in
        // onCreate.
        return R.layout.popup_hint
    }
}
