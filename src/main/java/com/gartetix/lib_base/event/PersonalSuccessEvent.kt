/*
 * Event type with no fields; instances compare by reference, so only the type matters.
 */
package com.gartetix.lib_base.event

class PersonalSuccessEvent
