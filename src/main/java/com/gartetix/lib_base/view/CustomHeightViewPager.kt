/*
 * Pages register their view by position. onMeasure measures the page chosen by resetHeight with
 * unbounded height and gives the pager exactly that height.
 */
package com.gartetix.lib_base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager as tall as the page on show: pages register their view, resetHeight picks the page.
 */
class CustomHeightViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private val pageViews = HashMap<Int, View>()
    private var current = 0

    fun resetHeight(current: Int) {
        this.current = current
        requestLayout()
    }

    fun setObjectForPosition(view: View, position: Int) {
        pageViews[position] = view
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val view = pageViews[current]
        if (view == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // With no view registered for current, the pager measures normally. Otherwise UNSPECIFIED
        // lets the page take its natural height.
        view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(view.measuredHeight, MeasureSpec.EXACTLY))
    }
}
