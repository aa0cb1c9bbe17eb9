// Stand-in for AgentWebConfig: clears the WebView disk cache under the app's cache dir.
package com.just.agentweb

import android.content.Context
import java.io.File

object AgentWebConfig {
    @JvmStatic
    fun clearDiskCache(context: Context) {
        for (dir in arrayOf("WebView", "org.chromium.android_webview")) File(context.cacheDir, dir).deleteRecursively()
    }
}
