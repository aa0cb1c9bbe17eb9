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
        private var maxWidth = 0
        private var maxHeight = 0
        private var touchOutside = true
        private var backPressed = true
        private var shadowBg = true
        private var offsetY = 0
        private var position: PopupPosition? = null
        private var atView: View? = null

        fun maxWidth(value: Int) = apply { maxWidth = value }
        fun maxHeight(value: Int) = apply { maxHeight = value }
        fun isDestroyOnDismiss(value: Boolean) = this
        fun dismissOnTouchOutside(value: Boolean) = apply { touchOutside = value }
        fun dismissOnBackPressed(value: Boolean) = apply { backPressed = value }
        fun hasShadowBg(value: Boolean) = apply { shadowBg = value }
        fun offsetY(value: Int) = apply { offsetY = value }
        fun popupPosition(value: PopupPosition) = apply { position = value }
        fun atView(value: View) = apply { atView = value }

        fun asCustom(popup: BasePopupView?): BasePopupView = popup!!.also {
            it.maxWidth = maxWidth
            it.maxHeight = maxHeight
            it.dismissOnTouchOutside = touchOutside
            it.dismissOnBackPressed = backPressed
            it.hasShadowBg = shadowBg
            it.offsetY = offsetY
            it.position = position
            it.atView = atView
        }

        fun asConfirm(
            title: CharSequence?, content: CharSequence?, cancelText: CharSequence?, confirmText: CharSequence?,
            confirmListener: OnConfirmListener?, cancelListener: OnCancelListener?, isHideCancel: Boolean
        ) = asCustom(TextPopupView(context!!, false) { box ->
            row(box, title)
            row(box, content)
            val buttons = LinearLayout(context)
            box.addView(buttons)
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
