/*
 * Delays subscription to the upstream by a 100 ms timer, re-emits each item through a flatMap,
 * moves downstream delivery to the Android main thread, and prints any error's stack trace before
 * passing the error on.
 */
package com.gartetix.lib_base.rx.transformer

import com.gartetix.lib_base.rx.SchedulersCompat
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Default Transformer
 * Map to Main Thread
 */
class NetTransformer<T> : ObservableTransformer<T, T> {

    override fun apply(observable: Observable<T>): ObservableSource<T> {
        observable.hide()
        val resultObservable = observable
                .flatMap {
                    Observable.just(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    it.printStackTrace()
                }
        // Each subscription restarts the timer, so every resubscription waits again.
        return Observable.timer(100, TimeUnit.MILLISECONDS).flatMap { resultObservable.compose(SchedulersCompat.applyIoSchedulers()) }
    }
}
