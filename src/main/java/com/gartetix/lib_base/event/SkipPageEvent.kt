/*
 * Event with an integer type and an untyped, nullable payload.
 */
package com.gartetix.lib_base.event

/**
 * SkipPageEvent(data = x) yields type 0; data has no default, so it must always be supplied.
 */
data class SkipPageEvent(val type: Int = 0, val data: Any?)
