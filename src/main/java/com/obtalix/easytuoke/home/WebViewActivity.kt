/*
 * getP binds a new presenter to this activity. initData decodes the bundle's "params" JSON into a
 * map and asks the presenter for the article. The answer comes back through the public
 * getSchoolArticle, which fills the title and the WebView.
 */
package com.obtalix.easytuoke.home

import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.WebViewBean
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.presenter.WebViewPresenter
import kotlinx.android.synthetic.main.activity_webview.*

/**
 * 数字学校文章: sends the route params to api/school/article and shows the answer's title and HTML.
 */
class WebViewActivity : BaseMvpActivity<WebViewPresenter>() {

    override fun getP(): WebViewPresenter? {
        return WebViewPresenter().apply { this.setView(this@WebViewActivity) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun initView(savedInstanceState: Bundle?) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            // Gson stores JSON numbers in an untyped map as Double, so an id of 5 arrives as 5.0.
            val params = GsonUtils.fromJson(it.getString("params"), java.util.HashMap::class.java) as HashMap<String, Any>
            presenter.getSchoolArticle(params)
        }
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
    }

    fun getSchoolArticle(result: WebViewBean) {
        rxTitle.setTitle(result.title)
        // With a null base URL, the HTML loads as given and relative links have no base to resolve
        // against.
        webView.loadDataWithBaseURL(null, result.description, "text/html", "UTF-8", null)
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
