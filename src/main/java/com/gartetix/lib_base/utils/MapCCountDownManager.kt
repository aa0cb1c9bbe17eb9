/*
 * Singleton repeating timer: startCountDown disposes any running subscription and returns the
 * instance, setCallback starts a new interval, and cancelCallback disposes it.
 */
package com.gartetix.lib_base.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 地图采集定时器: ticks every second on the main thread until cancelCallback.
 */
class MapCCountDownManager private constructor() {

    interface callback {
        /** ticks counted from 0 */
        fun onNext(t: Long?)
        fun onComplete()
    }

    private var disposable: Disposable? = null

    /**
     * Returns the instance so calls chain as startCountDown().setCallback(...).
     */
    fun startCountDown(): MapCCountDownManager {
        cancelCallback()
        return this
    }

    fun setCallback(callback: callback) {
        // The first tick comes after one second with value 0; interval does not complete, so ticks
        // continue until the subscription is disposed.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onNext(it) }, {}, { callback.onComplete() })
    }

    fun cancelCallback() {
        disposable?.dispose()
        disposable = null
    }

    companion object {
        private val INSTANCE by lazy { MapCCountDownManager() }

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
