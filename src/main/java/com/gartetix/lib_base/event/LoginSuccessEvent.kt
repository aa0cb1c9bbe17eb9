/*
 * Immutable event holding nullable open_id, access_token and name; equality compares all three.
 */
package com.gartetix.lib_base.event

data class LoginSuccessEvent(val open_id: String?, val access_token: String?, val name: String?)
