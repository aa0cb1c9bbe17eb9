/*
 * Shows the open-a-store page in an embedded AgentWeb web view, with a button that opens
 * MineApplyOpenShopActivity. initData builds the web view inside webViewF and loads the URL held
 * in data. The activity's pause, resume, destroy and key presses are passed on to that same
 * AgentWeb instance. The screen closes itself when a RefreshInfoEvent carrying the application
 * screen's name arrives on the main thread.
 */
package com.obtalix.easytuoke.mine.openStore

import android.os.Bundle
import android.view.KeyEvent
import android.widget.Checkable
import android.widget.FrameLayout
import com.blankj.utilcode.util.ObjectUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.obtalix.easytuoke.R
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import kotlinx.android.synthetic.main.activity_mine_open_shop.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//我要开店
class MineOpenShopActivity : BaseActivity() {
    /**
     * URL handed to go(); it is only restored from the saved-state bundle under key "data", and
     * otherwise stays empty.
     */
    private var data: String = ""

    /**
     * Used by every lifecycle override and by onKeyDown; it is set both by the builder chain's
     * result and by the settings binding in getSettings.
     */
    private var mAgentWeb: AgentWeb? = null

    override fun getLayoutId(): Int {
        return  R.layout.activity_mine_open_shop
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            data = savedInstanceState.getString("data", "")
        }
        // -1 for width and height is MATCH_PARENT, so the web view fills webViewF; the progress
        // bar uses the theme colour at height 3.
        mAgentWeb = AgentWeb.with(this)//传入Activity
            .setAgentWebParent(webViewF, FrameLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件。
            .useDefaultIndicator(
                resources.getColor(R.color.color_themes),3
            )//设置进度条颜色与高度
            .setAgentWebWebSettings(getSettings())
            .setWebViewClient(WebViewClient())//WebViewClient
            .setWebChromeClient(WebChromeClient())//WebChromeClient
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
            .setMainFrameErrorView(R.layout.network_load_fail, -1) //参数1是错误显示的布局，参数2点击刷新控件ID
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他页面时，弹窗质询用户前往其他应用
            .interceptUnkownUrl() //拦截找不到相关页面的Scheme
            .createAgentWeb()//创建AgentWeb。
            .ready()//设置 WebSettings。
            .go(data);//WebView载入该url地址的页面并显示。
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    private fun getSettings(): IAgentWebSettings<*> {
        return object: AbsAgentWebSettings() {
            /**
             * AgentWeb passes the built instance to its settings object here, and it is stored in
             * mAgentWeb.
             */
            override fun bindAgentWebSupport(agentWeb: AgentWeb) {
                mAgentWeb = agentWeb;
            }
        }
    }

    override fun addListener() {

        rxTitle.setLeftFinish(this)
        mineOpenStoreTv.let {
            // A click at 5600 ms after one at 5000 ms differs by 600, which is not over 1000, so
            // it is dropped; the stored time is only updated on accepted clicks.
            it.setOnClickListener { _ ->
                val currentTimeMillis = System.currentTimeMillis()
                //1000ms 内的重复点击不响应，Checkable 控件除外
                if (currentTimeMillis - it.getLastClickTime() > 1000L || it is Checkable) {
                    it.setLastClickTime(currentTimeMillis)
                    startActivity(MineApplyOpenShopActivity::class.java)
                }
            }
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }


    /**
     * Finishes this screen when a refresh with type "MineApplyOpenShopActivity" is posted; any
     * other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {
        if(ObjectUtils.equals(event.type,"MineApplyOpenShopActivity")){
            finish()
        }
    }

    override fun onPause() {
        mAgentWeb?.let {
            it.webLifeCycle.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb?.let {
            it.webLifeCycle.onResume()
        }
        super.onResume()
    }

    override fun onDestroy() {
        // Web view teardown and disk cache clearing only run if AgentWeb was created.
        mAgentWeb?.let {
            it.webLifeCycle.onDestroy()
            AgentWebConfig.clearDiskCache(this);
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // If AgentWeb consumes the key, such as back stepping through web history, returning true
        // skips the default handling that would close the activity.
        if (mAgentWeb!!.handleKeyEvent(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
