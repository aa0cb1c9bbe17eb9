/*
 * Prefixes the amount with the yuan sign, e.g. "12.50" shows "￥12.50".
 */
package com.gartetix.lib_base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 金额: the amount after a "￥".
 */
class MoneyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setMoneyText(money: String) {
        text = "￥$money"
    }
}
