/*
 * Builds a 48dp bar in code from four children placed by RelativeLayout rules. It reads the XML
 * attributes by name from the raw AttributeSet, with no styleable declaration. The left text,
 * right text and icon start hidden. They become visible only through setLeftFinish, the rightText
 * or rightIcon attribute, or setRightTextVisibility.
 */
package com.gartetix.lib_base.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * 标题栏: "返回" on the left (shown by setLeftFinish), the title in the centre, a text and an icon
 * on the right. From XML it takes `app:titleText`, `app:rightText` (text shown when set) and
 * `app:rightIcon` (drawable shown when set).
 */
class TitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private val barHeight = dp(48)
    private val leftTv = text(15f).apply { text = "返回"; visibility = GONE }
    private val titleTv = text(18f).apply { maxWidth = dp(220); isSingleLine = true; ellipsize = TextUtils.TruncateAt.END }
    private val rightTv = text(15f).apply { visibility = GONE }
    private val rightIv = ImageView(context).apply { id = generateViewId(); setPadding(dp(12), 0, dp(12), 0); visibility = GONE }

    var title: CharSequence?
        get() = titleTv.text
        set(value) {
            titleTv.text = value
        }

    init {
        addView(leftTv, LayoutParams(LayoutParams.WRAP_CONTENT, barHeight).apply { addRule(ALIGN_PARENT_START) })
        addView(titleTv, LayoutParams(LayoutParams.WRAP_CONTENT, barHeight).apply { addRule(CENTER_IN_PARENT) })
        addView(rightTv, LayoutParams(LayoutParams.WRAP_CONTENT, barHeight).apply { addRule(ALIGN_PARENT_END) })
        addView(rightIv, LayoutParams(LayoutParams.WRAP_CONTENT, barHeight).apply {
            // Sits at the start side of the right text. alignWithParent moves it to the parent's
            // end edge while that text is GONE.
            addRule(START_OF, rightTv.id)
            alignWithParent = true
        })
        if (attrs != null) for (i in 0 until attrs.attributeCount) {
            // A reference such as @string/x gives a non-zero resource id, and the text is loaded
            // from it. A literal gives 0, and the literal string is used instead.
            val res = attrs.getAttributeResourceValue(i, 0)
            val value = if (res != 0) null else attrs.getAttributeValue(i)
            when (attrs.getAttributeName(i)) {
                "titleText" -> title = value ?: context.getText(res)
                "rightText" -> {
                    rightTv.text = value ?: context.getText(res)
                    rightTv.visibility = VISIBLE
                }
                "rightIcon" -> {
                    // rightIcon uses only the resource id, so it has to be a drawable reference.
                    rightIv.setImageResource(res)
                    rightIv.visibility = VISIBLE
                }
            }
        }
    }

    /**
     * A setter in Java form next to the title property; a null title empties the text.
     */
    fun setTitle(title: String?) {
        this.title = title
    }

    /** Shows "返回", which finishes activity. */
    fun setLeftFinish(activity: Activity) {
        leftTv.visibility = VISIBLE
        leftTv.setOnClickListener { activity.finish() }
    }

    fun setRightOnClickListener(listener: OnClickListener) {
        rightTv.setOnClickListener(listener)
    }

    fun setRightTextVisibility(visible: Boolean) {
        rightTv.visibility = if (visible) VISIBLE else GONE
    }

    fun setRightIconOnClickListener(listener: OnClickListener) {
        rightIv.setOnClickListener(listener)
    }

    /**
     * Shared setup for the three text children. The generated id lets rules such as START_OF refer
     * to them.
     */
    private fun text(sp: Float) = TextView(context).apply {
        id = generateViewId()
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
        setPadding(dp(12), 0, dp(12), 0)
    }

    /**
     * Converts dp to pixels by the screen density and truncates the result, e.g. 12 at density
     * 2.625 is 31.5, which gives 31.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
