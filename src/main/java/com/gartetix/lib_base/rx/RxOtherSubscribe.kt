/*
 * Wraps an RxJava Observer that passes each value straight to onSuccess; stream errors and
 * exceptions thrown inside onSuccess both reach onFail as a message built by
 * ExceptionHandle.handleExceptionMsg.
 */
package com.gartetix.lib_base.rx

import com.gartetix.lib_base.rx.exception.ExceptionHandle

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class RxOtherSubscribe<T> : Observer<T> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: T) {
        try {
            onSuccess(t)
        } catch (e: Exception) {
            onFail(ExceptionHandle.handleExceptionMsg(e))
        }
    }

    override fun onError(e: Throwable) {
        onFail(ExceptionHandle.handleExceptionMsg(e))
    }

    override fun onComplete() {

    }

    abstract fun onSuccess(result: T)

    abstract fun onFail(msg: String)
}
