// Stand-in for AgentWeb's settings types: AbsAgentWebSettings turns on JavaScript and DOM storage
// and is handed the AgentWeb once it is built.
package com.just.agentweb

import android.webkit.WebSettings
import android.webkit.WebView

interface IAgentWebSettings<T : WebSettings> {
    fun toSetting(webView: WebView): IAgentWebSettings<T>
}

abstract class AbsAgentWebSettings : IAgentWebSettings<WebSettings> {
    override fun toSetting(webView: WebView): IAgentWebSettings<WebSettings> {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        return this
    }

    abstract fun bindAgentWebSupport(agentWeb: AgentWeb)
}
