/*
 * Unwraps HttpResult responses by their code. Code 1000 passes retval to onSuccess, and any code
 * without its own branch sends the server's msg to onFail. Exceptions thrown by onSuccess, and
 * stream errors, reach onFail as a message built by ExceptionHandle.
 */
package com.gartetix.lib_base.rx

import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.event.TokenFailureEvent
import com.gartetix.lib_base.rx.exception.ExceptionHandle

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

abstract class RxSubscribe<T> : Observer<HttpResult<T>> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: HttpResult<T>) {
        try {
            when (t.code) {
                1000 -> {
                    onSuccess(t.retval)
                }
                // For these codes and for 1155, only an event is posted on the default EventBus;
                // neither onSuccess nor onFail runs, so the caller gets no callback.
                1103, 1105 -> {
                    EventBus.getDefault().post(TokenFailureEvent())//token问题 弹出登录
                }
                1155 -> {
                    EventBus.getDefault().post(RefreshInfoEvent("SelectBinding", ""))//提示选择绑定
                }
                else -> {
                    onFail(t.msg)
                }
            }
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
