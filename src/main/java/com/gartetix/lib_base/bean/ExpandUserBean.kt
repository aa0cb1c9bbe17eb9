/*
 * Plain holder of two mutable count strings with no Moshi name annotations, both defaulting to
 * empty.
 */
package com.gartetix.lib_base.bean

data class ExpandUserBean(
    var total_number: String = "",
    var new_number: String = ""
)
