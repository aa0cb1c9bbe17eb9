/*
 * Ends a network collection once the stop dialog is confirmed. It sets networkMEnd, unlocks the
 * inputs NetworkCollectSearchClickListener locked, restores the start button and disables the end
 * button. Both WebViews are then stopped, cleared and blanked, and postSearchAdd runs with no
 * upLoad check, unlike the map stop path.
 */
package com.obtalix.easytuoke.home.collection

import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.obtalix.easytuoke.R
import com.lxj.xpopup.interfaces.OnConfirmListener

/*
                 * 确认停止检索
                 */
internal class NetworkCollectStopConfirmListener(private val activity: CollectionActivity) : OnConfirmListener {
    override fun onConfirm() {
        activity.networkMEnd = true
        activity.findViewById<TextView>(R.id.selectStation).isEnabled = true
        activity.findViewById<TextView>(R.id.netWorkCollectSelectArea).isEnabled = true
        activity.findViewById<TextView>(R.id.netWorkCollectStartSearch).isEnabled = true
        activity.findViewById<TextView>(R.id.netWorkCollectStartSearch).setBackgroundResource(R.drawable.home_jzci_search_bg)
        activity.findViewById<TextView>(R.id.netWorkCollectTvEnd).setBackgroundResource(R.drawable.home_hytk_btn_unbg)
        activity.findViewById<TextView>(R.id.netWorkCollectTvEnd).isEnabled = false
        activity.findViewById<EditText>(R.id.netWorkCollectDataSearch).isEnabled = true
        // Loading about:blank after clearing leaves each WebView on an empty page, so the finished
        // search's page no longer shows or runs.
        activity.findViewById<WebView>(R.id.netWorkCollectWebView).stopLoading()
        activity.findViewById<WebView>(R.id.netWorkCollectWebView).clearHistory()
        activity.findViewById<WebView>(R.id.netWorkCollectWebView).clearCache(true)
        activity.findViewById<WebView>(R.id.netWorkCollectWebView).loadUrl("about:blank")
        activity.findViewById<WebView>(R.id.netWorkCollectWebView2).stopLoading()
        activity.findViewById<WebView>(R.id.netWorkCollectWebView2).clearHistory()
        activity.findViewById<WebView>(R.id.netWorkCollectWebView2).clearCache(true)
        activity.findViewById<WebView>(R.id.netWorkCollectWebView2).loadUrl("about:blank")
        ToastUtils.showShort("采集结束")
        activity.postSearchAdd()
    }
}
