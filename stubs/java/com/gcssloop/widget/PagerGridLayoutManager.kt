// Stand-in for pager-layoutmanager (com.gcssloop.widget): lays the items out rows x columns per
// page, row by row, with the pages side by side horizontally.
package com.gcssloop.widget

import android.graphics.PointF
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The orientation argument is ignored and pages always run side by side horizontally, unlike
 * pager-layoutmanager, which lays pages out vertically when given its VERTICAL constant.
 */
class PagerGridLayoutManager(private val rows: Int, private val columns: Int, orientation: Int) :
    RecyclerView.LayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider {

    companion object {
        const val HORIZONTAL = 1
    }

    private var offset = 0
    private val pageSize get() = rows * columns
    internal val pageWidth get() = width - paddingLeft - paddingRight
    private val maxOffset get() = maxOf(0, (itemCount + pageSize - 1) / pageSize - 1) * pageWidth

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled() = false

    /** Without an exact height the pages are as high as [rows] times the first item. */
    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        val w = View.MeasureSpec.getSize(widthSpec)
        var h = View.MeasureSpec.getSize(heightSpec)
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY && state.itemCount > 0) {
            val first = recycler.getViewForPosition(0)
            first.measure(View.MeasureSpec.makeMeasureSpec((w - paddingLeft - paddingRight) / columns, View.MeasureSpec.EXACTLY), 0)
            h = first.measuredHeight * rows + paddingTop + paddingBottom
            recycler.recycleView(first)
        }
        setMeasuredDimension(w, h)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (itemCount == 0 || pageWidth <= 0) return
        offset = offset.coerceIn(0, maxOffset)
        val cellWidth = pageWidth / columns
        val cellHeight = (height - paddingTop - paddingBottom) / rows
        // Every item is bound and laid out on each layout pass, including those on pages out of
        // view, whereas the library class recycles the views that fall off screen.
        for (i in 0 until itemCount) {
            val cell = i % pageSize
            val left = paddingLeft + i / pageSize * pageWidth + cell % columns * cellWidth - offset
            val top = paddingTop + cell / columns * cellHeight
            val view = recycler.getViewForPosition(i)
            addView(view)
            view.measure(
                View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY)
            )
            layoutDecorated(view, left, top, left + cellWidth, top + cellHeight)
        }
    }

    override fun canScrollHorizontally() = true

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val moved = (offset + dx).coerceIn(0, maxOffset) - offset
        offset += moved
        offsetChildrenHorizontal(-moved)
        return moved
    }

    override fun computeScrollVectorForPosition(targetPosition: Int) =
        PointF((distanceToPage(targetPosition) compareTo 0).toFloat(), 0f)

    /** Pixels to scroll so that the page holding [position] is in view. */
    internal fun distanceToPage(position: Int) = position / pageSize * pageWidth - offset

    /** First position of the page nearest to the current scroll, moved on by [pages]. */
    internal fun pageStart(pages: Int): Int {
        if (pageWidth <= 0) return 0
        val page = ((offset + pageWidth / 2) / pageWidth + pages).coerceIn(0, maxOffset / pageWidth)
        return page * pageSize
    }
}
