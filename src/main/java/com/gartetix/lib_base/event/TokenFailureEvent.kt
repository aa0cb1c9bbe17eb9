package com.gartetix.lib_base.event

/**
 * token失效 通知
 */
class TokenFailureEvent
