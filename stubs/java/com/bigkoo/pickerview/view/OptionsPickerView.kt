// Stand-in for PickerView's OptionsPickerView: a bottom dialog with up to three linked NumberPicker
// columns (column 2 lists the children of the column-1 item, column 3 those of column 2) and a
// confirm button that reports the positions.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder

class OptionsPickerView<T> internal constructor(private val builder: OptionsPickerBuilder) {
    private var options1: List<T>? = null
    private var options2: List<List<T>>? = null
    private var options3: List<List<List<T>>>? = null

    fun setPicker(options1: List<T>?, options2: List<List<T>>? = null, options3: List<List<List<T>>>? = null) {
        this.options1 = options1
        this.options2 = options2
        this.options3 = options3
    }

    fun show() {
        val context = builder.context
        val dialog = Dialog(context)
        // Each show() builds a new Dialog with NumberPicker columns, whereas PickerView by default
        // lays its wheel view over the activity's decor view rather than in a dialog.
        val pickers = listOfNotNull(options1, options2, options3).map { NumberPicker(context) }
        fun fill(column: Int) {
            val p = pickers.map { it.value }
            val items = when (column) {
                0 -> options1
                1 -> options2?.getOrNull(p[0])
                else -> options3?.getOrNull(p[0])?.getOrNull(p[1])
            }
            val names = items.orEmpty().map { it.toString() }.ifEmpty { listOf("") }.toTypedArray()
            pickers[column].run {
                displayedValues = null
                minValue = 0
                maxValue = names.size - 1
                displayedValues = names
                value = 0
                wrapSelectorWheel = false
            }
            if (column + 1 < pickers.size) fill(column + 1)
        }
        pickers.forEachIndexed { i, picker ->
            if (i + 1 < pickers.size) picker.setOnValueChangedListener { _, _, _ -> fill(i + 1) }
        }
        if (pickers.isNotEmpty()) fill(0)

        fun button(text: String, color: Int, size: Int) = TextView(context).apply {
            this.text = text
            setTextColor(color)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
            gravity = Gravity.CENTER
            setPadding(40, 30, 40, 30)
        }
        val bar = LinearLayout(context)
        val cancel = button("取消", builder.cancelColor, builder.buttonSize)
        val submit = button("确定", builder.submitColor, builder.buttonSize)
        bar.addView(cancel)
        bar.addView(button(builder.title, builder.titleColor, builder.titleSize), LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
        bar.addView(submit)
        cancel.setOnClickListener { dialog.dismiss() }
        submit.setOnClickListener {
            dialog.dismiss()
            val p = pickers.map { it.value }
            builder.listener.onOptionsSelect(p.getOrElse(0) { 0 }, p.getOrElse(1) { 0 }, p.getOrElse(2) { 0 }, submit)
        }
        val wheels = LinearLayout(context)
        pickers.forEach { wheels.addView(it, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)) }
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(0xffffffff.toInt())
        root.addView(bar, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        root.addView(wheels, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.window!!.run {
            setLayout(MATCH_PARENT, WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
        dialog.show()
    }
}
