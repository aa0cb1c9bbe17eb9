/*
 * A centred popup that reports a copied value, built from the popup_copy_wx layout.
 */
package com.obtalix.easytuoke.home.cityTalk

import android.content.Context
import android.widget.TextView

import com.obtalix.easytuoke.R
import com.lxj.xpopup.core.CenterPopupView

class CopyWxPopup(context: Context, val content: String, val title: String = "") : CenterPopupView(context) {


    override fun getImplLayoutId(): Int = R.layout.popup_copy_wx

    override fun onCreate() {
        super.onCreate()
        // title is prepended with no separator and is empty by default.
        findViewById<TextView>(R.id.wxTv).text = title+content + "复制成功，赶快去微信添加吧"

    }
}
