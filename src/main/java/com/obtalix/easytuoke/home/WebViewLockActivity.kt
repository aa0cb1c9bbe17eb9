/*
 * Reads two JSON strings from the bundle: "params" is kept for the share request, and "shareData"
 * supplies the title and the page loaded into the WebView. The share button asks the presenter,
 * whose answer returns through getLockShare and opens SharePopup. The chosen target then loads the
 * answer's image with Glide and passes link, title, text and bitmap to ShareUtils.
 */
package com.obtalix.easytuoke.home

import android.graphics.Bitmap
import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.LockShareBean
import com.gartetix.lib_base.callback.ShareListener
import com.gartetix.lib_base.share.ShareUtils
import com.gartetix.lib_base.utils.singleClick
import com.lxj.xpopup.XPopup
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.SharePopup
import com.obtalix.easytuoke.home.presenter.WebViewLockPresenter
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_webview_lock.*

/**
 * 云锁客详情: shows the item's share page (bundle "shareData"); 分享 asks api/lockCustomer/share
 * with the route params (bundle "params") and shares its answer to WeChat.
 */
class WebViewLockActivity : BaseMvpActivity<WebViewLockPresenter>() {
    // share reads its "id" for ShareUtils.setId; a missing id becomes the text "null".
    private var params = HashMap<String, Any>()

    override fun getP(): WebViewLockPresenter? {
        return WebViewLockPresenter().apply { this.setView(this@WebViewLockActivity) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview_lock
    }

    override fun initView(savedInstanceState: Bundle?) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            // Set before the shareData check, so the share request still has its params when
            // shareData yields null.
            params = GsonUtils.fromJson(it.getString("params"), java.util.HashMap::class.java) as HashMap<String, Any>
            // When shareData yields null, initData returns with the title and page left empty.
            val share = GsonUtils.fromJson(it.getString("shareData"), LockShareBean::class.java) ?: return
            rxTitle.setTitle(share.title)
            webView.loadUrl(share.link)
        }
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        // singleClick drops repeat taps within one second, so one tap sends one request.
        webViewLockShare.singleClick { presenter.getLockShare(params) }
    }

    fun getLockShare(result: LockShareBean) {
        XPopup.Builder(this)
            .isDestroyOnDismiss(true)
            .asCustom(SharePopup(this, object : ShareListener {
                // Both targets share the same answer; only the SHARE_MEDIA value differs.
                override fun setWXListener(data: Any?) = share(result, SHARE_MEDIA.WEIXIN)
                override fun setCircleListener(data: Any?) = share(result, SHARE_MEDIA.WEIXIN_CIRCLE)
            })).show()
    }

    // Shares once the thumbnail has loaded.
    private fun share(share: LockShareBean, media: SHARE_MEDIA) {
        // Only onResourceReady starts the share, so nothing is shared if the image does not load.
        Glide.with(this).asBitmap().load(share.images).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                ShareUtils.setPlatform("article")
                ShareUtils.setId(params["id"].toString())
                ShareUtils.shareWeb(this@WebViewLockActivity, media, share.link, share.title, share.text, resource)
            }
        })
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
