package com.gartetix.lib_base.base

/**
 * An activity with a presenter, built once by getP() on first use.
 */
abstract class BaseMvpActivity<P> : BaseActivity() {

    abstract fun getP(): P?

    val presenter: P by lazy { getP()!! }
        @JvmName("presenterValue") get

    fun getPresenter(): P = presenter
}
