/*
 * Shows a non-cancelable loading dialog for the life of one subscription to the wrapped stream,
 * and ends the stream early when the dialog reports a cancel. The dialog and a PublishSubject are
 * built in the constructor from the given Activity. apply links them: it shows the dialog on
 * subscribe, dismisses it on any end, and cuts off upstream when the subject emits true.
 */
package com.gartetix.lib_base.rx.transformer

import android.app.Activity
import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ViewUtils
import com.gartetix.lib_base.R
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * 带进度的Transformer。
 * 此Transformer会和一个界面绑定
 */
class ProgressTransformer<T> constructor(activity: Activity) : ObservableTransformer<T, T> {

    private val subject: Subject<Boolean>
    private var progressDialog: AlertDialog? = null

    init {
        subject = PublishSubject.create()

        progressDialog = AlertDialog.Builder(activity).create()
        progressDialog?.run {
            setCancelable(false)
            // Back and search keys are consumed so they cannot close the dialog.
            setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
            val view = ViewUtils.layoutId2View(R.layout.base_loading)
            view.findViewById<TextView>(R.id.contentTv).apply {
                text = "正在加载中..."
            }
            setView(view)
            setCanceledOnTouchOutside(false)
        }

        // Pushing true here is the signal that the takeUntil in apply waits on.
        progressDialog?.setOnCancelListener { subject.onNext(true) }
    }

    /**
     * Upstream ends as soon as a cancel emits true. The dialog shows on subscribe and is dismissed
     * on completion, error or dispose.
     */
    override fun apply(upstream: Observable<T>): ObservableSource<T> =
            upstream.takeUntil(subject.filter { it }.take(1))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { show() }
                    .doOnComplete { dismiss() }
                    .doOnError { dismiss() }
                    .doOnDispose { dismiss() }

    private fun show() {
        progressDialog?.show()
    }

    private fun dismiss() {
        progressDialog?.dismiss()
        // Clearing the field makes one instance single-use: after the first dismiss, later show
        // and dismiss calls do nothing.
        progressDialog = null
    }
}
