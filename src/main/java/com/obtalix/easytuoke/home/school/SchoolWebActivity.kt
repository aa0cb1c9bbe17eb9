/*
 * Shows a web page inside an AgentWeb container. initData reads a title and a URL from the bundle,
 * sets the title bar, builds the web view inside linearLayout and loads the URL. Pause, resume and
 * destroy are forwarded to AgentWeb's web lifecycle, and key presses go to AgentWeb before the
 * activity.
 */
package com.obtalix.easytuoke.home.school

import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.view.TitleView
import com.obtalix.easytuoke.R
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient

class SchoolWebActivity : BaseActivity() {

    /**
     * Stays null until initData builds the container, which is why the lifecycle overrides check
     * it first.
     */
    private var mAgentWeb: AgentWeb? = null
    /**
     * Passed to go as the address, so a missing bundle or "data" key loads the empty string.
     */
    private var data : String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_school_web
    }

    override fun initView(savedInstanceState: Bundle?) {}

    override fun initData(b: Bundle?) {
        if (null != b) {
            findViewById<TitleView>(R.id.rxTitle).setTitle(b.getString("title"))
            data = b.getString("data","")
        }

        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
            .setAgentWebParent(findViewById(R.id.linearLayout),
                LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator(
                // 使用默认进度条
                resources.getColor(R.color.color_themes), 3
            )
            .setAgentWebWebSettings(
                getSettings()
            )
            .setWebViewClient(WebViewClient())
            .setWebChromeClient(WebChromeClient())
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setMainFrameErrorView(R.layout.network_load_fail, -1)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go(data)
    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)
    }

    /**
     * Its bindAgentWebSupport hook captures the AgentWeb instance while it is being built, before
     * go returns.
     */
    private fun getSettings(): IAgentWebSettings<*> {
        return object : AbsAgentWebSettings() {
            override fun bindAgentWebSupport(agentWeb: AgentWeb) {
                mAgentWeb = agentWeb
            }
        }
    }

    override fun onPause() {
        if (mAgentWeb != null) {
            mAgentWeb!!.webLifeCycle.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        if (mAgentWeb != null) {
            mAgentWeb!!.webLifeCycle.onResume()
        }
        super.onResume()
    }

    override fun onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb!!.webLifeCycle.onDestroy()
            // Runs only when the container was created, after its web lifecycle is destroyed.
            AgentWebConfig.clearDiskCache(this)
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // If AgentWeb consumes the key, the event stops here; otherwise the activity's default
        // handling runs.
        return if (mAgentWeb!!.handleKeyEvent(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)
    }
}
