// Stand-in for AgentWeb's web clients over the android.webkit ones; a main-frame load error shows
// the AgentWeb error view.
package com.just.agentweb

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

open class WebViewClient : android.webkit.WebViewClient() {
    internal var agentWeb: AgentWeb? = null

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) agentWeb?.showError()
    }
}

open class WebChromeClient : android.webkit.WebChromeClient()

class DefaultWebClient {
    enum class OpenOtherPageWays { ASK }
}
