/*
 * Keeps a copy of the strings and an index. A runnable that reposts itself advances the index
 * every INTERVAL, but only while there are at least two items and the view is attached.
 */
package com.gartetix.lib_base.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * 文字轮播: shows one item at a time, moving to the next every 3 s; a tap reports the item shown.
 */
class TextBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var datas: List<String?> = emptyList()
    private var position = 0
    private var itemClick: ((View, Int) -> Unit)? = null
    private val next = object : Runnable {
        override fun run() {
            // show wraps the index, so with three items the order is 0, 1, 2, 0.
            show(position + 1)
            postDelayed(this, INTERVAL)
        }
    }

    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
        setOnClickListener { if (datas.isNotEmpty()) itemClick?.invoke(it, position) }
    }

    fun setDatas(datas: List<String?>) {
        this.datas = datas.toList()
        // Cancels any pending tick, so replacing the data never leaves two timers running.
        removeCallbacks(next)
        show(0)
        if (this.datas.size > 1) postDelayed(next, INTERVAL)
    }

    fun setItemOnClickListener(listener: (view: View, position: Int) -> Unit) {
        itemClick = listener
    }

    private fun show(index: Int) {
        // Empty data keeps position 0, where getOrNull gives null text.
        position = if (datas.isEmpty()) 0 else index % datas.size
        text = datas.getOrNull(position)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps a re-attach from stacking a second timer.
        removeCallbacks(next)
        if (datas.size > 1) postDelayed(next, INTERVAL)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val INTERVAL = 3000L
    }
}
