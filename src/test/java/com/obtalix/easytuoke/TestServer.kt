package com.obtalix.easytuoke

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The backend stand-in, started once and pointed at by the app's address settings. Call start()
 * before the app first reads UrlConstant.
 */
object TestServer {
    private val server: StubServer by lazy {
        StubServer.start(0).also {
            System.setProperty("app.base_url", "http://127.0.0.1:${it.port()}/")
            System.setProperty("app.map_url", "http://127.0.0.1:${it.port()}/")
        }
    }

    fun start() = server

    /** Runs the main looper until condition holds (requests finish on other threads), or fails. */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
