// Stand-in for XPopup (com.lxj.xpopup): the Builder sets the options on a popup view; asConfirm and
// the lists build plain TextView popups.
package com.lxj.xpopup

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnSelectListener

class XPopup {
    class Builder(private val context: Context?) {
        // The settings, applied to the popup that the builder shows.
        private val settings = mutableListOf<(BasePopupView) -> Unit>()

        private fun set(setting: (BasePopupView) -> Unit) = apply { settings += setting }

        fun maxWidth(value: Int) = set { it.maxWidth = value }
        fun maxHeight(value: Int) = set { it.maxHeight = value }
        /**
         * The value is ignored in this stub: the popup keeps its dialog and can be shown again
         * after dismiss, unlike XPopup, which destroys it when this is true.
         */
        fun isDestroyOnDismiss(value: Boolean) = this
        fun dismissOnTouchOutside(value: Boolean) = set { it.dismissOnTouchOutside = value }
        fun dismissOnBackPressed(value: Boolean) = set { it.dismissOnBackPressed = value }
        fun hasShadowBg(value: Boolean) = set { it.hasShadowBg = value }
        fun offsetY(value: Int) = set { it.offsetY = value }
        fun popupPosition(value: PopupPosition) = set { it.position = value }
        fun atView(value: View) = set { it.atView = value }

        fun asCustom(popup: BasePopupView?): BasePopupView = popup!!.also { p -> settings.forEach { it(p) } }

        fun asConfirm(
            title: CharSequence?, content: CharSequence?, cancelText: CharSequence?, confirmText: CharSequence?,
            confirmListener: OnConfirmListener?, cancelListener: OnCancelListener?, isHideCancel: Boolean
        ) = asCustom(TextPopupView(context!!, false) { box ->
            row(box, title)
            row(box, content)
            val buttons = LinearLayout(context)
            box.addView(buttons)
            // row skips empty text, so a null or empty cancelText or confirmText leaves that
            // button out entirely in this stub, unlike XPopup, which keeps the button with its
            // default label.
            if (!isHideCancel) row(buttons, cancelText, 1f) { cancelListener?.onCancel() }
            row(buttons, confirmText, 1f) { confirmListener?.onConfirm() }
        })

        fun asCenterList(title: CharSequence?, data: Array<String>, listener: OnSelectListener?) =
            list(false, title, data, listener)

        fun asBottomList(title: CharSequence?, data: Array<String>, listener: OnSelectListener?) =
            list(true, title, data, listener)

        private fun list(bottom: Boolean, title: CharSequence?, data: Array<String>, listener: OnSelectListener?) =
            asCustom(TextPopupView(context!!, bottom) { box ->
                row(box, title)
                data.forEachIndexed { i, text -> row(box, text) { listener?.onSelect(i, text) } }
            })
    }

    private class TextPopupView(
        context: Context, bottom: Boolean, private val fill: TextPopupView.(LinearLayout) -> Unit
    ) : BasePopupView(context) {
        override val popupGravity = if (bottom) Gravity.BOTTOM else Gravity.CENTER

        override fun onCreate() {
            val box = LinearLayout(context)
            box.orientation = LinearLayout.VERTICAL
            box.setBackgroundColor(Color.WHITE)
            addView(ScrollView(context).apply { addView(box) })
            fill(box)
        }

        /** Adds a TextView row (skipped when empty); a clicked row runs [click] and closes the popup. */
        fun row(parent: ViewGroup, text: CharSequence?, weight: Float = 0f, click: (() -> Unit)? = null) {
            if (text.isNullOrEmpty()) return
            val tv = TextView(context)
            tv.text = text
            tv.gravity = Gravity.CENTER
            tv.setPadding(40, 30, 40, 30)
            if (click != null) tv.setOnClickListener { click(); dismiss() }
            parent.addView(tv, LinearLayout.LayoutParams(if (weight > 0) 0 else MATCH_PARENT, WRAP_CONTENT, weight))
        }
    }
}
