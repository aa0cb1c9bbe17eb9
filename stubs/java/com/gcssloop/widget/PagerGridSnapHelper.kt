// Stand-in for pager-layoutmanager's PagerGridSnapHelper: snaps a PagerGridLayoutManager to whole
// pages, a fling moving one page on.
package com.gcssloop.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class PagerGridSnapHelper : SnapHelper() {
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View) =
        intArrayOf((layoutManager as PagerGridLayoutManager).distanceToPage(layoutManager.getPosition(targetView)), 0)

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? =
        layoutManager.findViewByPosition((layoutManager as PagerGridLayoutManager).pageStart(0))

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int) =
        (layoutManager as PagerGridLayoutManager).pageStart(if (velocityX > 0) 1 else if (velocityX < 0) -1 else 0)
}
