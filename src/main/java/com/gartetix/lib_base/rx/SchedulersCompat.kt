/*
 * Provides transformers for compose() that each choose where an Observable's subscription runs.
 * All of them deliver items, errors and completion on the Android main thread, and the private
 * constructor leaves only the companion functions.
 */
package com.gartetix.lib_base.rx

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SchedulersCompat private constructor() {

    companion object {

        fun <T> applyIoSchedulers(): ObservableTransformer<T, T> {
            return ObservableTransformer { upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
        }

        fun <T> applyNewSchedulers(): ObservableTransformer<T, T> {
            return ObservableTransformer { upstream -> upstream.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()) }
        }

        fun <T> applyTrampolineSchedulers(): ObservableTransformer<T, T> {
            // Trampoline runs the upstream work on the thread that subscribes, which blocks that
            // thread; only the results move to the main thread.
            return ObservableTransformer { upstream -> upstream.subscribeOn(Schedulers.trampoline()).observeOn(AndroidSchedulers.mainThread()) }
        }

        fun <T> applyComputationSchedulers(): ObservableTransformer<T, T> {
            return ObservableTransformer { upstream -> upstream.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()) }
        }
    }
}
