/*
 * Groups four required string fields, none with a default value.
 */
package com.gartetix.lib_base.bean

data class Retval(
    val images: String,
    val link: String,
    val text: String,
    val title: String
)
