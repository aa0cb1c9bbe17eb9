// Stand-in for EasyNavigationBar (com.next.easynavigation): a ViewPager of the fragments over a
// bottom row of icon + title tabs that switch the page.
package com.next.easynavigation.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

class EasyNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    interface OnTabClickListener {
        fun onTabSelectEvent(view: View, position: Int): Boolean
        fun onTabReSelectEvent(view: View, position: Int): Boolean
    }

    fun interface OnTabLoadListener {
        fun onTabLoadCompleteEvent()
    }

    fun interface OnCenterTabClickListener {
        fun onCenterTabSelectEvent(view: View): Boolean
    }

    private var titles = arrayOf<String>()
    private var normalIcons = intArrayOf()
    private var selectIcons = intArrayOf()
    private var fragments: List<Fragment> = emptyList()
    private var fragmentManager: FragmentManager? = null
    private var iconSize = dp(20)
    private var textSize = 12f
    private var textTop = 0
    private var normalColor = 0xff666666.toInt()
    private var selectColor = 0xff333333.toInt()
    private var scaleType = ImageView.ScaleType.CENTER_INSIDE
    private var barColor = 0xffffffff.toInt()
    private var lineColor = 0xffdddddd.toInt()
    private var smoothScroll = false
    private var canScroll = false
    private var tabLoadListener: OnTabLoadListener? = null
    private var tabClickListener: OnTabClickListener? = null
    private val tabs = mutableListOf<View>()

    var navigationHeight = dp(60).toFloat()
        private set
    val lineHeight = 1f
    val contentView = RelativeLayout(context)
    val viewPager: ViewPager = Pager(context).apply { id = View.generateViewId() }

    private inner class Pager(context: Context) : ViewPager(context) {
        override fun onInterceptTouchEvent(ev: MotionEvent) = canScroll && super.onInterceptTouchEvent(ev)
        override fun onTouchEvent(ev: MotionEvent) = canScroll && super.onTouchEvent(ev)
    }

    fun defaultSetting() = this
    fun titleItems(items: Array<String>) = apply { titles = items }
    fun normalIconItems(items: IntArray) = apply { normalIcons = items }
    fun selectIconItems(items: IntArray) = apply { selectIcons = items }
    fun fragmentList(list: List<Fragment>) = apply { fragments = list }
    fun fragmentManager(manager: FragmentManager) = apply { fragmentManager = manager }
    fun iconSize(value: Int) = apply { iconSize = dp(value) }
    fun tabTextSize(value: Int) = apply { textSize = value.toFloat() }
    fun tabTextTop(value: Int) = apply { textTop = dp(value) }
    fun normalTextColor(color: Int) = apply { normalColor = color }
    fun selectTextColor(color: Int) = apply { selectColor = color }
    fun scaleType(type: ImageView.ScaleType) = apply { scaleType = type }
    fun navigationBackground(color: Int) = apply { barColor = color }
    fun smoothScroll(value: Boolean) = apply { smoothScroll = value }
    fun canScroll(value: Boolean) = apply { canScroll = value }
    fun navigationHeight(value: Int) = apply { navigationHeight = dp(value).toFloat() }
    fun lineColor(color: Int) = apply { lineColor = color }
    fun hasPadding(value: Boolean) = this
    /**
     * The type is ignored in this stub, so tab text size is always in sp, unlike
     * EasyNavigationBar, which switches between sp and dp by this value.
     */
    fun textSizeType(type: Int) = this
    fun setOnTabLoadListener(listener: OnTabLoadListener) = apply { tabLoadListener = listener }
    fun setOnTabClickListener(listener: OnTabClickListener) = apply { tabClickListener = listener }
    /**
     * The listener is dropped and no centre button is built in this stub, so it is never called,
     * unlike EasyNavigationBar, which calls it when its centre button is tapped.
     */
    fun setOnCenterTabClickListener(listener: OnCenterTabClickListener) = this

    fun build(): EasyNavigationBar {
        removeAllViews()
        contentView.removeAllViews()
        tabs.clear()
        addView(contentView, RelativeLayout.LayoutParams(-1, -1))
        contentView.addView(viewPager, RelativeLayout.LayoutParams(-1, -1).apply {
            bottomMargin = (navigationHeight + lineHeight).toInt()
        })
        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.VERTICAL
        bar.addView(View(context).apply { setBackgroundColor(lineColor) }, LinearLayout.LayoutParams(-1, lineHeight.toInt()))
        val row = LinearLayout(context)
        row.setBackgroundColor(barColor)
        bar.addView(row, LinearLayout.LayoutParams(-1, navigationHeight.toInt()))
        contentView.addView(bar, RelativeLayout.LayoutParams(-1, -2).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        })
        titles.forEachIndexed { i, title ->
            val tab = LinearLayout(context)
            tab.orientation = LinearLayout.VERTICAL
            tab.gravity = Gravity.CENTER
            tab.addView(ImageView(context).apply { scaleType = this@EasyNavigationBar.scaleType }, LinearLayout.LayoutParams(iconSize, iconSize))
            tab.addView(TextView(context).apply {
                text = title
                setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            }, LinearLayout.LayoutParams(-2, -2).apply { topMargin = textTop })
            tab.setOnClickListener { v ->
                val listener = tabClickListener
                if (i == viewPager.currentItem) listener?.onTabReSelectEvent(v, i)
                else if (listener == null || !listener.onTabSelectEvent(v, i)) viewPager.setCurrentItem(i, smoothScroll)
            }
            row.addView(tab, LinearLayout.LayoutParams(0, -1, 1f))
            tabs.add(tab)
        }
        viewPager.adapter = object : FragmentPagerAdapter(fragmentManager!!, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int) = fragments[position]
            override fun getCount() = fragments.size
        }
        // every tab keeps its view (HomeFragment builds its grids' layout managers once)
        viewPager.offscreenPageLimit = fragments.size
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
        select(0)
        tabLoadListener?.onTabLoadCompleteEvent()
        return this
    }

    private fun select(position: Int) = tabs.forEachIndexed { i, tab ->
        tab as LinearLayout
        val on = i == position
        (tab.getChildAt(0) as ImageView).setImageResource((if (on) selectIcons else normalIcons).getOrElse(i) { 0 })
        (tab.getChildAt(1) as TextView).setTextColor(if (on) selectColor else normalColor)
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
