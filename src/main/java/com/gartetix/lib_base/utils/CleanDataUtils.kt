/*
 * Sizing and clearing both walk the list from cacheDirs, so they cover the same directories; an
 * absent external cache dir is skipped.
 */
package com.gartetix.lib_base.utils

import android.content.Context
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 缓存清理: the app's internal and external cache directories.
 */
object CleanDataUtils {

    /** The size of both cache dirs, e.g. "1.25MB". */
    fun getTotalCacheSize(context: Context): String =
        formatSize(cacheDirs(context).sumOf { folderSize(it) })

    fun clearAllCache(context: Context) {
        // Deletes the contents but keeps the cache directories themselves.
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun cacheDirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    /**
     * A directory that cannot be listed counts as 0 bytes.
     */
    private fun folderSize(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { folderSize(it) } ?: 0L else file.length()

    private fun formatSize(size: Long): String {
        // Example: 1,310,720 bytes / 1,048,576 = 1.25, giving "1.25MB".
        val mb = BigDecimal(size).divide(BigDecimal(1024 * 1024), 2, RoundingMode.HALF_UP)
        return "${mb.toPlainString()}MB"
    }
}
