/*
 * Each status view is made on first use as a white, clickable, full-size child, so it hides the
 * content and takes its taps. show makes at most one status view visible and raises it above the
 * content.
 */
package com.gartetix.lib_base.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * 多状态布局: holds the content children from XML; the empty ("暂无数据") and error
 * ("加载失败，点击重试", a tap retries) states cover them until showContent.
 */
class MultipleStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var emptyView: View? = null
    private var errorView: View? = null
    /**
     * Read at tap time, so a listener set after the error view exists still takes effect.
     */
    private var retryListener: OnClickListener? = null

    fun showContent() = show(null)

    fun showEmpty() = show(emptyView ?: statusView("暂无数据").also { emptyView = it })

    fun showError() = show(errorView ?: statusView("加载失败，点击重试").also {
        it.setOnClickListener { v -> retryListener?.onClick(v) }
        errorView = it
    })

    fun setOnRetryClickListener(listener: OnClickListener) {
        retryListener = listener
    }

    /**
     * Passing null hides both status views, which is how showContent reveals the content again.
     */
    private fun show(status: View?) {
        emptyView?.visibility = if (status == emptyView) VISIBLE else GONE
        errorView?.visibility = if (status == errorView) VISIBLE else GONE
        status?.bringToFront()
    }

    private fun statusView(text: String): View {
        val view = TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            setBackgroundColor(Color.WHITE)
            isClickable = true
        }
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        return view
    }
}
