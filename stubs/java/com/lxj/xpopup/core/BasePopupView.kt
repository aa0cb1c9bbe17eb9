// Stand-in for XPopup's popup views (com.lxj.xpopup.core): a FrameLayout that inflates
// getImplLayoutId(), runs onCreate() once and is shown in an android.app.Dialog.
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import com.lxj.xpopup.enums.PopupPosition

/**
 * Shows the popup inside a plain android.app.Dialog, which is built, inflated and filled by
 * onCreate() on the first show() and reused on later calls. No show or dismiss animation runs
 * here, unlike XPopup, which animates its popups in and out.
 */
abstract class BasePopupView(context: Context) : FrameLayout(context) {
    internal var maxWidth = 0
    internal var maxHeight = 0
    internal var dismissOnTouchOutside = true
    internal var dismissOnBackPressed = true
    internal var hasShadowBg = true
    internal var offsetY = 0
    internal var position: PopupPosition? = null
    internal var atView: View? = null
    internal open val popupGravity = Gravity.CENTER
    private var dialog: Dialog? = null

    val isShow: Boolean get() = dialog?.isShowing == true

    protected open fun getImplLayoutId(): Int = 0

    protected open fun onCreate() {}

    open fun show(): BasePopupView {
        val d = dialog ?: Dialog(context).also {
            dialog = it
            if (getImplLayoutId() != 0) LayoutInflater.from(context).inflate(getImplLayoutId(), this)
            onCreate()
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setContentView(this)
        }
        d.setCancelable(dismissOnBackPressed)
        d.setCanceledOnTouchOutside(dismissOnTouchOutside)
        d.window!!.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (!hasShadowBg) clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setLayout(if (popupGravity == Gravity.BOTTOM) MATCH_PARENT else WRAP_CONTENT, WRAP_CONTENT)
            setGravity(popupGravity)
            // Unless the position is PopupPosition.Right, the popup always goes to the left of the
            // anchor, whereas XPopup picks the side that has room when no position is set.
            atView?.let { anchor ->
                val loc = IntArray(2).also { anchor.getLocationOnScreen(it) }
                measure(0, 0)
                attributes = attributes.apply {
                    gravity = Gravity.TOP or Gravity.START
                    x = if (position == PopupPosition.Right) loc[0] + anchor.width else loc[0] - measuredWidth
                    y = loc[1] + offsetY
                }
            }
        }
        d.show()
        return this
    }

    open fun dismiss() {
        dialog?.dismiss()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        super.onMeasure(limit(widthMeasureSpec, maxWidth), limit(heightMeasureSpec, maxHeight))

    private fun limit(spec: Int, max: Int): Int {
        val mode = MeasureSpec.getMode(spec)
        if (max <= 0 || (mode != MeasureSpec.UNSPECIFIED && MeasureSpec.getSize(spec) <= max)) return spec
        return MeasureSpec.makeMeasureSpec(max, if (mode == MeasureSpec.EXACTLY) mode else MeasureSpec.AT_MOST)
    }
}

open class CenterPopupView(context: Context) : BasePopupView(context)

open class BottomPopupView(context: Context) : BasePopupView(context) {
    override val popupGravity = Gravity.BOTTOM
}

open class HorizontalAttachPopupView(context: Context) : BasePopupView(context)
