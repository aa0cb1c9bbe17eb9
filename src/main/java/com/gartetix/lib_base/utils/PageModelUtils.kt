package com.gartetix.lib_base.utils

/**
 * 本地分页: pages of pageSize items over list, numbered from 1. Callers cast a page to their item type.
 */
class PageModelUtils(val list: List<*>, private val pageSize: Int) {

    /** whether a page follows the one last taken with getObjects */
    var isHasNextPage = false
        private set

    /** A copy of the items on page; empty past the end. */
    fun getObjects(page: Int): MutableList<Any?> {
        val from = ((page - 1) * pageSize).coerceIn(0, list.size)
        val to = (from + pageSize).coerceAtMost(list.size)
        isHasNextPage = to < list.size
        return list.subList(from, to).toMutableList()
    }
}
