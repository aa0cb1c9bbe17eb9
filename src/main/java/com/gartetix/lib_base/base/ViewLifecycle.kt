package com.gartetix.lib_base.base

/**
 * The base of every presenter: it holds no state of its own.
 */
open class ViewLifecycle
