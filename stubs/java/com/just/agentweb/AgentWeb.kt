// Stand-in for AgentWeb (com.just.agentweb): an android.webkit.WebView added to the given parent,
// with its settings, clients, error view, lifecycle and back-key history.
package com.just.agentweb

import android.app.Activity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

class AgentWeb private constructor(private val builder: AgentBuilder) {
    enum class SecurityType { STRICT_CHECK }

    val webView = WebView(builder.activity)
    val webLifeCycle = WebLifeCycle()
    private var errorView: View? = null

    init {
        builder.parent.addView(webView, builder.layoutParams)
        builder.webViewClient?.agentWeb = this
        builder.webViewClient?.let { webView.webViewClient = it }
        builder.webChromeClient?.let { webView.webChromeClient = it }
        builder.settings?.let { it.toSetting(webView); it.bindAgentWebSupport(this) }
    }

    fun ready() = this

    fun go(url: String): AgentWeb {
        errorView?.let { builder.parent.removeView(it) }
        errorView = null
        webView.loadUrl(url)
        return this
    }

    /** Shows the main-frame error layout in place of the page; its click view reloads. */
    internal fun showError() {
        if (builder.errorLayout == 0 || errorView != null) return
        val view = LayoutInflater.from(builder.activity).inflate(builder.errorLayout, builder.parent, false)
        (if (builder.errorClickId == -1) view else view.findViewById(builder.errorClickId))
            ?.setOnClickListener { builder.parent.removeView(view); errorView = null; webView.reload() }
        errorView = view
        builder.parent.addView(view, builder.layoutParams)
    }

    fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) return false
        webView.goBack()
        return true
    }

    inner class WebLifeCycle {
        fun onPause() = webView.onPause()
        fun onResume() = webView.onResume()
        fun onDestroy() {
            builder.parent.removeView(webView)
            webView.destroy()
        }
    }

    class AgentBuilder internal constructor(internal val activity: Activity) {
        internal lateinit var parent: ViewGroup
        internal lateinit var layoutParams: ViewGroup.LayoutParams
        internal var settings: AbsAgentWebSettings? = null
        internal var webViewClient: WebViewClient? = null
        internal var webChromeClient: WebChromeClient? = null
        internal var errorLayout = 0
        internal var errorClickId = -1

        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) =
            apply { this.parent = parent; this.layoutParams = layoutParams }
        /**
         * The colour and height are ignored in this stub, so no loading indicator appears, unlike
         * AgentWeb, which draws a progress bar of that colour above the page.
         */
        fun useDefaultIndicator(color: Int, heightDp: Int) = this
        fun setAgentWebWebSettings(settings: IAgentWebSettings<*>) = apply { this.settings = settings as AbsAgentWebSettings }
        fun setWebViewClient(client: WebViewClient) = apply { webViewClient = client }
        fun setWebChromeClient(client: WebChromeClient) = apply { webChromeClient = client }
        /**
         * setSecurityType, setOpenOtherPageWays and interceptUnkownUrl store nothing in this stub,
         * so there is no security check, no prompt before opening another app and no interception
         * of unknown URL schemes, unlike AgentWeb.
         */
        fun setSecurityType(type: SecurityType) = this
        fun setMainFrameErrorView(layoutRes: Int, clickId: Int) = apply { errorLayout = layoutRes; errorClickId = clickId }
        fun setOpenOtherPageWays(ways: DefaultWebClient.OpenOtherPageWays) = this
        fun interceptUnkownUrl() = this
        fun createAgentWeb() = AgentWeb(this)
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = AgentBuilder(activity)
    }
}
