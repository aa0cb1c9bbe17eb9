// Stand-in for XUpdate (com.xuexiang.xupdate): downloads a file with OkHttp on a background thread
// into the apk cache dir (the app's cache folder when none is given), reporting to the listener on
// the main thread.
package com.xuexiang.xupdate

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.xuexiang.xupdate.service.OnFileDownloadListener
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

object XUpdate {
    @JvmStatic
    fun newBuild(context: Context) = Builder(context)

    class Builder internal constructor(private val context: Context) {
        private var dir = ""

        fun apkCacheDir(dir: String) = apply { this.dir = dir }

        fun build() = this

        fun download(url: String, listener: OnFileDownloadListener) {
            val main = Handler(Looper.getMainLooper())
            main.post { listener.onStart() }
            Thread {
                try {
                    OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                        if (!response.isSuccessful) throw IOException("HTTP " + response.code())
                        val body = response.body()!!
                        val total = body.contentLength()
                        val file = File(dir.ifEmpty { context.cacheDir.path }, url.substringBefore('?').substringAfterLast('/').ifEmpty { "update.apk" })
                        file.parentFile?.mkdirs()
                        var done = 0L
                        var percent = -1
                        body.byteStream().use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val n = input.read(buffer)
                                    if (n < 0) break
                                    output.write(buffer, 0, n)
                                    done += n
                                    val progress = if (total > 0) done.toFloat() / total else 0f
                                    if ((progress * 100).toInt() != percent) {
                                        percent = (progress * 100).toInt()
                                        main.post { listener.onProgress(progress, total) }
                                    }
                                }
                            }
                        }
                        // The Boolean returned by onCompleted is never read, so nothing happens
                        // here on a true result. In XUpdate a true result lets the library go on
                        // to install the apk itself.
                        main.post { listener.onCompleted(file) }
                    }
                } catch (e: Exception) {
                    main.post { listener.onError(e) }
                }
            }.start()
        }
    }
}
