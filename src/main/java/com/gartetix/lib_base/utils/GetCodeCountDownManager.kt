package com.gartetix.lib_base.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 获取验证码倒计时: one countdown at a time, ticking on the main thread. Observing a screen's
 * lifecycle stops it when the screen is destroyed.
 */
class GetCodeCountDownManager private constructor() : LifecycleObserver {

    interface callback {
        /** seconds left: count, count-1 … 0, one a second */
        fun onNext(time: Long)
        fun onComplete()
    }

    private var disposable: Disposable? = null
    private var count = 0
    private var listener: callback? = null

    /** Cancels a running countdown; the ticks start once setCallback is called. */
    fun startCountDown(seconds: Int): GetCodeCountDownManager {
        cancelCallback()
        count = seconds
        return this
    }

    fun setCallback(callback: callback) {
        listener = callback
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(count + 1L)
            .map { count - it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener?.onNext(it) }, {}, { listener?.onComplete() })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelCallback() {
        disposable?.dispose()
        disposable = null
        listener = null
    }

    companion object {
        private val INSTANCE by lazy { GetCodeCountDownManager() }

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
