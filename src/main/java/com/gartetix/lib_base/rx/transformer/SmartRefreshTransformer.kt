/*
 * Moves delivery to the main thread and, once the stream errors or completes, finishes both the
 * refresh and the load-more animations of the given layout.
 */
package com.gartetix.lib_base.rx.transformer

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

class SmartRefreshTransformer<T>(private var smartRefresh: SmartRefreshLayout?) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> =
            upstream.observeOn(AndroidSchedulers.mainThread())
                    .doOnError {
                       refreshComplete()
                    }
                    .doOnComplete {
                        refreshComplete()
                    }

    private fun refreshComplete() {
        smartRefresh?.run {
            finishRefresh(0)
            finishLoadMore(0)
        }
        // Dropping the reference releases the layout and makes later calls no-ops, so the
        // transformer acts only once.
        smartRefresh = null
    }
}
