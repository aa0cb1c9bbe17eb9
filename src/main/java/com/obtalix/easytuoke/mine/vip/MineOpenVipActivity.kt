/*
 * Shows the user's VIP status and hosts a two-page pager (personal and company plans) along with a
 * WebView for HTML content. initView sets up the WebView first, then builds both fragments, each
 * given the pager and its own index, and binds the tab strip to the pager. initData fills the
 * header from the nickname, portrait and openVIP properties. Two EventBus messages, delivered on
 * the main thread, drive the rest: a payment result closes the screen, and an HTML body is wrapped
 * by getHtmlData and loaded into the WebView. onDestroy blanks the WebView and then destroys it.
 */
package com.obtalix.easytuoke.mine.vip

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

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.event.EnterInfoEvent
import com.gartetix.lib_base.event.PersonalSuccessEvent
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.SPUtils
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.presenter.MineOpenVipPresenter
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.activity_mine_open_vip.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineOpenVipActivity : BaseMvpActivity<MineOpenVipPresenter>()  {
    private var personalVipFragment: PersonalVipFragment? = null
    private var companyVipFragment: CompanyVipFragment? = null
    /**
     * The titles pair with pages by position, so this order must match the order in which
     * fragments are added (personal at 0, company at 1).
     */
    private val tabText = arrayOf("VIP会员", "企业套餐")
    private var fragments: MutableList<Fragment> = ArrayList()

    /**
     * These delegated properties are backed by SPUtils with a key and a default value, and
     * initData reads them to fill the header.
     */
    var portrait: String     by SPUtils("portrait","")
    var nickname: String     by SPUtils("nickname","")
    var openVIP: Int         by SPUtils("openVIP",0)
    override fun getColorTheme(): Int?{return R.color.color_themes}

    override fun getP() : MineOpenVipPresenter{
        return MineOpenVipPresenter().apply {
            setView(this@MineOpenVipActivity)
        }
    }
    override fun getLayoutId(): Int  = R.layout.activity_mine_open_vip           //布局
    /**是否使用了eventBus*/
    override fun useEventBus(): Boolean  = true
    override fun initView(savedInstanceState: Bundle?) {
        initWebView()
        // Each fragment receives the pager and the index it will occupy in fragments.
        personalVipFragment = PersonalVipFragment.getInstance(viewPagerVip, 0)
        companyVipFragment = CompanyVipFragment.getInstance(viewPagerVip, 1)
        if (personalVipFragment != null) fragments.add(personalVipFragment!!)
        if (companyVipFragment != null) fragments.add(companyVipFragment!!)
        viewPagerVip.adapter = BaseFragmentAdapter(supportFragmentManager,fragments)
        // With the limit equal to the page count (2), both fragments stay alive while switching
        // tabs.
        viewPagerVip.offscreenPageLimit = fragments.size
        tab_layout.setViewPager(viewPagerVip, tabText)
        // Only a new selection calls resetHeight; reselecting the current tab does nothing.
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPagerVip.resetHeight(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    override fun initData(bundle: Bundle?) {
        vipNickName.text = nickname
        GlideUtil.load(mContext,portrait,vipHead)

        // For example, openVIP 3 shows the member text, while the default 0 or any negative value
        // shows the non-member text.
        if (openVIP > 0) isOpenVip.text = "您已开通VIP会员"
        else isOpenVip.text = "您还未开通VIP会员"
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
    }

    /**
     * MAIN delivery keeps finish() and the WebView calls on the UI thread, which WebView requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: EnterInfoEvent) {
        // ObjectUtils.equals tolerates a null type, and event types other than these two are
        // ignored.
        if (ObjectUtils.equals(event.type, "WXPayEntryActivity")) {
            ToastUtils.showShort("会员开通成功")
            // PersonalSuccessEvent is posted before finish() so other subscribers can react to the
            // completed payment.
            EventBus.getDefault().post(PersonalSuccessEvent())
            finish()
        } else if (ObjectUtils.equals(event.type, "webViewLoadData")) {
            // event.data is cast to String, so any other payload type throws a ClassCastException
            // here.
            webView!!.loadDataWithBaseURL(
                "about:blank",
                getHtmlData(event.data as String),
                "text/html",
                "utf-8",
                null
            )
        }
    }

    private fun initWebView() {
        // Clearing runs before the settings are applied, so each opening starts without cached
        // pages, history or form data.
        clearCache()
        val settings = webView.settings
        settings.builtInZoomControls = false
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSaveFormData(true)
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = false
        settings.userAgentString = settings.userAgentString
        /*打开JS接口*/
        webView!!.addJavascriptInterface(this, "zhikeshidaiweb")
        settings.javaScriptCanOpenWindowsAutomatically = true
        //不使用缓存：
        settings.setAppCacheEnabled(false)
        //不使用缓存:
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView!!.requestFocus()
        webView!!.webViewClient = object : WebViewClient() {
            override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The loading overlay is hidden in three places (page finished, load error,
                // progress 100), so whichever happens first removes it.
                if (fl_load != null) {
                    fl_load!!.visibility = View.GONE
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                val url = request.url.toString()
                if (!url.startsWith("http") && !url.startsWith("www")) {
                    return true
                } else {
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                if (fl_load != null) {
                    fl_load!!.visibility = View.GONE
                }
            }
        }
        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    if (fl_load != null) {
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
                fileChooserParams: WebChromeClient.FileChooserParams
            ): Boolean {

                // Returning true tells the WebView the chooser request is taken; valueCallback is
                // not invoked here.
                return true
            }

        }
    }

    private fun clearCache() {
        webView!!.clearCache(true)
        webView!!.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET)
        webView!!.clearHistory()
        webView!!.clearFormData()
        val file = cacheDir
        file.delete()
    }

    override fun onDestroy() {
        // Loading empty data and clearing history stops the current page before destroy(), and
        // super.onDestroy() runs last.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        webView!!.destroy()
        super.onDestroy()
    }

    //把正文包装为html页面，图片宽度自适应
    private fun getHtmlData(bodyHTML: String): String {
        // The viewport meta and the img rule scale pictures to the screen width with proportional
        // height. For example, body "<p>a</p>" becomes head + "<p>a</p>" + foot.
        val head =
            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width:100% !important; width:100%; height:auto;}</style></head><body style:'height:auto;max-width: 100%; width:auto;'>"
        val foot = "</body></html>"
        return head + bodyHTML + foot
    }

}
