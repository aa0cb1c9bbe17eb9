package com.gartetix.lib_base.utils.cache

import android.content.Context

/**
 * 视频预加载. Plain: the video cache library is not served here, so nothing is cached ahead and the
 * player streams the url itself; the manager only keeps the set of urls queued for preloading.
 */
class PreloadManager private constructor() {

    private val preloadUrls = mutableSetOf<String>()

    /** position is the page of the url; kept for the callers' form, unused without a cache. */
    fun addPreloadTask(rawUrl: String, position: Int) {
        preloadUrls.add(rawUrl)
    }

    fun removePreloadTask(rawUrl: String) {
        preloadUrls.remove(rawUrl)
    }

    fun getPlayUrl(rawUrl: String): String = rawUrl

    companion object {
        private val INSTANCE by lazy { PreloadManager() }

        @JvmStatic
        fun getInstance(context: Context) = INSTANCE
    }
}
