/*
 * A LinearLayoutManager paired with a PagerSnapHelper, so each fling stops on one item. The scroll
 * overrides record the last delta in drift, which the child-detach listener uses as the direction
 * of a released page. On idle, onScrollStateChanged reports the snapped page. onLayoutCompleted
 * reports the first layout that has children.
 */
package com.obtalix.easytuoke.home.video

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Pages one item at a time and tells the listener when the first layout is done, a page settles
 * and a page leaves the screen.
 */
class ViewPagerLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(context, orientation, false) {
    private val snapHelper = PagerSnapHelper()
    private var listener: OnViewPagerListener? = null
    private var initDone = false
    /**
     * onPageRelease gets true when the last step was zero or positive, e.g. dy = 30 gives true and
     * dy = -30 gives false.
     */
    private var drift = 0
    private val childAttachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(child: View) {}

        override fun onChildViewDetachedFromWindow(child: View) {
            listener?.onPageRelease(drift >= 0, getPosition(child))
        }
    }

    fun setOnViewPagerListener(listener: OnViewPagerListener) {
        this.listener = listener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        // The snap helper and detach listener are tied to whichever RecyclerView this manager is
        // set on.
        snapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(childAttachListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        view.removeOnChildAttachStateChangeListener(childAttachListener)
        super.onDetachedFromWindow(view, recycler)
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // initDone stays true for the manager's life, so reloading the data never reports init
        // again.
        if (!initDone && childCount > 0) {
            initDone = true
            listener?.onInitComplete()
        }
    }

    override fun onScrollStateChanged(state: Int) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // With no snapped child there is nothing to report.
            val view = snapHelper.findSnapView(this) ?: return
            val position = getPosition(view)
            // The second argument marks the last item, e.g. position 9 of 10 items gives true.
            listener?.onPageSelected(position, position == itemCount - 1)
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        drift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        drift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }
}
