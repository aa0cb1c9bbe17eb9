/*
 * Unchecked exception holding an optional error code, left null when built from a message alone.
 */
package com.gartetix.lib_base.rx.exception

/**
 * 描      述：API统一错误异常
 */

class ApiException : RuntimeException {
    private var code: Int? = null

    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }

    constructor(message: String) : super(Throwable(message))
}
