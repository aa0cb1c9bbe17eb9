// Stand-in for PickerView's OptionsPickerBuilder (com.bigkoo.pickerview): keeps the texts and
// colours the picker dialog uses; the wheel styling setters are ignored.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(internal val context: Context, internal val listener: OnOptionsSelectListener) {
    internal var title = ""
    internal var titleSize = 18
    internal var titleColor = 0xff000000.toInt()
    internal var buttonSize = 17
    internal var submitColor = 0xff057dff.toInt()
    internal var cancelColor = 0xff057dff.toInt()

    fun setTitleText(text: String) = apply { title = text }
    fun setTitleSize(size: Int) = apply { titleSize = size }
    fun setTitleColor(color: Int) = apply { titleColor = color }
    fun setSubCalSize(size: Int) = apply { buttonSize = size }
    fun setSubmitColor(color: Int) = apply { submitColor = color }
    fun setCancelColor(color: Int) = apply { cancelColor = color }
    /**
     * setDividerColor, setTextColorCenter and setContentTextSize ignore their argument in this
     * stub, unlike PickerView, which applies them to the wheels.
     */
    fun setDividerColor(color: Int) = this
    fun setTextColorCenter(color: Int) = this
    fun setContentTextSize(size: Int) = this

    fun <T> build() = OptionsPickerView<T>(this)
}
