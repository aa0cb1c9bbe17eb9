/*
 * Shows a title bar and an HTML string in a WebView, with an animated loading overlay while the
 * content arrives. getP creates the presenter and binds it back to this activity, so the presenter
 * can hand its result to getSchoolIntroduce. initData configures the WebView first and requests
 * content only when a saved-state bundle is present, using its "params" JSON as the request map.
 * The loading overlay, made visible in initView, is hidden by the first of three events: page
 * finished, load error, or progress reaching 100. onDestroy empties and destroys the WebView
 * before the base class runs its own teardown.
 */
package com.obtalix.easytuoke.home

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.WebViewBean
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.presenter.WebViewVideoPresenter
import kotlinx.android.synthetic.main.activity_webview.*

class WebViewVideoActivity : BaseMvpActivity<WebViewVideoPresenter>() {

    override fun getP(): WebViewVideoPresenter? {
        // The presenter needs this activity as its view so that it can call getSchoolIntroduce
        // when data arrives.
        return WebViewVideoPresenter().apply { this.setView(this@WebViewVideoActivity) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun initData(savedInstanceState: Bundle?) {
        initWebView()
        savedInstanceState?.let {
            // The "params" entry is a JSON object string; it is parsed into a HashMap and cast
            // unchecked to String keys, then passed unchanged as the request parameters.
            val params = GsonUtils.fromJson(it.getString("params"), java.util.HashMap::class.java) as HashMap<String, Any>
            presenter.getSchoolIntroduce(params)
        }
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The !! throws if the layout has no iv_loading view; the GIF keeps playing inside fl_load
        // until one of the WebView callbacks hides it.
        Glide.with(this)
            .asGif()
            .load(R.drawable.web_loading)
            .into(iv_loading!!)
        fl_load?.visibility = View.VISIBLE
    }

    private fun initWebView(){
        // Cache, history and form data are wiped before settings are applied, so no earlier page
        // state carries over into this load.
        clearCache()
        webView.settings.run {
            setBuiltInZoomControls(false)
            // A wide viewport combined with overview mode scales the page to fit the screen width
            // instead of showing it at desktop size.
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            useWideViewPort = true
            loadWithOverviewMode = true
            setSaveFormData(true)
            domStorageEnabled = true

            javaScriptEnabled = true
            setBuiltInZoomControls(false)
            setUserAgentString(userAgentString)
        }
        // Page scripts can call this activity's @JavascriptInterface methods through the global
        // name "zhikeshidaiweb".
        webView.addJavascriptInterface(this, "zhikeshidaiweb")
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        // With the app cache off and LOAD_NO_CACHE set, every resource is fetched from the
        // network.
        webView.settings.setAppCacheEnabled(false)
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.requestFocus()
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                val url = request.url.toString()
                if (!url.startsWith("http")
                    && !url.startsWith("www")
                ) {
                    //url不合法
                    return true
                } else {
                    // The base implementation returns false, so the WebView opens the link in
                    // place instead of handing it to a browser.
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // fl_load is a nullable synthetic view and may be absent by the time this callback
                // fires, hence the null check.
                if(fl_load != null) {
                    fl_load!!.visibility = View.GONE
                }
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                if(fl_load != null) {
                    fl_load!!.visibility = View.GONE
                }
            }

        }
        webView.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Hiding the overlay at 100% covers pages whose onPageFinished arrives late.
                if(newProgress == 100){
                    if(fl_load != null) {
                        fl_load!!.visibility = View.GONE
                    }
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
            }

            override fun onShowFileChooser(
                webView: WebView,
                valueCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                return true
            }

        }
    }

    fun getSchoolIntroduce(result: WebViewBean) {
        rxTitle.setTitle(result.title)
        // The HTML comes from the presenter's result. loadData is given no base URL, so the
        // description must be self-contained markup.
        webView.loadData(result.description, "text/html", "UTF-8")
    }

    private fun clearCache() {
        webView.clearCache(true)
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_INSET
        webView.clearHistory()
        webView.clearFormData()
        cacheDir.delete()
    }

    /**
     * Cleans up webview.
     */
    override fun onDestroy() {
        // Loading empty content first stops any page media that is still playing before the view
        // is destroyed. super.onDestroy runs last, while the view still exists.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView.clearHistory()
        webView.destroy()
        super.onDestroy()
    }
}
