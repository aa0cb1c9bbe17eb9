/*
 * Moshi-mapped discount entry with mutable fields, made sortable by number and then by discount
 * text.
 */
package com.gartetix.lib_base.bean

import com.squareup.moshi.Json

data class DiscountListBean(
    @Json(name = "discount")
    var discount: String = "",
    @Json(name = "number")
    var number: Int = 0,
) : Comparable<DiscountListBean> {
    /**
     * Sorts by number ascending and breaks ties by comparing discount strings; for example,
     * numbers 2 and 5 give -3, so the first sorts earlier.
     */
    override fun compareTo(other: DiscountListBean): Int {
        return if (number == other.number) {
            discount.compareTo(other.discount)
        } else {
            number - other.number
        }
    }
}
