/*
 * Adds a lazily built presenter to BaseFragment, plus two Rx transformers that a screen may
 * override; both default to EmptyTransformer, which leaves the stream unchanged.
 */
package com.gartetix.lib_base.base

import com.gartetix.lib_base.rx.transformer.EmptyTransformer
import io.reactivex.ObservableTransformer

/**
 * A fragment with a presenter, built once by getP() on first use.
 */
abstract class BaseMvpFragment<P> : BaseFragment() {

    /**
     * Must return non-null by the time presenter is first read, or the lazy !! throws.
     */
    abstract fun getP(): P?

    val presenter: P by lazy { getP()!! }
        /**
         * Renamed so the getter does not clash with getPresenter().
         */
        @JvmName("presenterValue") get

    fun getPresenter(): P = presenter

    open fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> = EmptyTransformer()

    open fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> = EmptyTransformer()

    // Presenters read the transformers as properties (see BaseActivity).
    @Suppress("UNCHECKED_CAST")
    val smartRefreshTransformer: ObservableTransformer<Any?, Nothing>
        /**
         * The unchecked cast changes only the declared type; the object is whatever the override
         * returned.
         */
        @JvmName("smartRefreshTransformerValue") get() = getSmartRefreshTransformer<Any?>() as ObservableTransformer<Any?, Nothing>

    @Suppress("UNCHECKED_CAST")
    val multipleStatusViewTransformer: ObservableTransformer<Any?, Nothing>
        @JvmName("multipleStatusViewTransformerValue") get() = getMultipleStatusViewTransformer<Any?>() as ObservableTransformer<Any?, Nothing>
}
