package com.gartetix.lib_base.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 金额输入: digits with one point and at most two decimals.
 */
class MoneyInputFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Builds the text as it would read after the edit, so the whole value is checked.
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        // null accepts the edit and "" rejects it: "12.3" plus "4" gives "12.34" and passes, while
        // "12.345" fails.
        return if (result.matches(Regex("\\d*(\\.\\d{0,2})?"))) null else ""
    }

    companion object {
        fun getInputFilter(): Array<InputFilter> = arrayOf(MoneyInputFilter())
    }
}
