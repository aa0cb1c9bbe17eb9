/*
 * Event pairing a nullable type string with an untyped, nullable data payload.
 */
package com.gartetix.lib_base.event

data class RefreshInfoEvent(val type: String?, val data: Any?)
