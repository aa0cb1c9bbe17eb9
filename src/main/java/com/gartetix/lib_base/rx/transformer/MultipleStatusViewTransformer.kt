package com.gartetix.lib_base.rx.transformer

import com.gartetix.lib_base.view.MultipleStatusView
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Shows the status view's error state (with its retry button) when the request fails; the screen
 * itself shows the content or the empty state from the result.
 */
class MultipleStatusViewTransformer<T>(private val multipleStatusView: MultipleStatusView?) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> =
        upstream.observeOn(AndroidSchedulers.mainThread())
            .doOnError { multipleStatusView?.showError() }
}
