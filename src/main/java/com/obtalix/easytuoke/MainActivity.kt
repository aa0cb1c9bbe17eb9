/*
 * Hosts the app's five-tab bottom navigation and the login-time setup. initView creates the tab
 * fragments and passes them to the EasyNavigationBar through initNavbar. initData loads Common's
 * city data on an IO coroutine, signs in to the JMessage chat account held in SPUtils, and sets a
 * push alias from userId. Tab selection switches the status-bar theme, and the keyboard callbacks
 * hide or show the bar. A TokenFailureEvent from EventBus logs the user out to LoginActivity, and
 * back has to be pressed twice within 2 seconds to exit.
 */
package com.obtalix.easytuoke

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.App
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.event.TokenFailureEvent
import com.gartetix.lib_base.utils.SPUtils
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.obtalix.easytuoke.extension.ExtensionFragment
import com.obtalix.easytuoke.home.HomeFragment
import com.obtalix.easytuoke.login.LoginActivity
import com.obtalix.easytuoke.mine.MineFragment
import com.obtalix.easytuoke.source.SourceFragment
import com.obtalix.easytuoke.store.StoreFragment
import com.next.easynavigation.view.EasyNavigationBar
import com.wsoban.jpush.JPushSetUtil

import jiguang.chat.database.UserEntry

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {

    /**
     * Delegated to SPUtils under the key "JGUserName" with an empty default; loginChat reads it
     * together with pwd, which is stored under "JGPWD".
     */
    var userName by SPUtils("JGUserName", "")
    var pwd by SPUtils("JGPWD", "")
    /**
     * When not empty, this becomes the push alias "user" + userId, so "42" gives "user42".
     */
    var userId by SPUtils("userId", "")
    var isPermissions = false
    /**
     * Stays true for 2000 ms after the first back press; a second press inside that window exits.
     */
    private var mBackKeyPressed = false

    private lateinit var mHomeFragment: HomeFragment
    private lateinit var mExtensionFragment: ExtensionFragment
    private lateinit var mSourceFragment: SourceFragment
    private lateinit var mStoreFragment: StoreFragment
    private lateinit var mMineFragment: MineFragment

    /**
     * Starts at -1 before any tab is chosen, then holds the index of the last selected tab.
     */
    private var itemPosition = -1

    /**
     * tab文字
     */
    private val tabText = arrayOf(
        "营销", "推广", "客源管理", "商城", "我的"
    )

    /**
     * tab未选中图标
     */
    private val normalIcon = intArrayOf(
        R.drawable.bottom_icon_01, R.drawable.bottom_icon_03, R.drawable.bottom_icon_05,
        R.drawable.bottom_icon_07, R.drawable.bottom_icon_09
    )

    /**
     * tab选择后图标
     */
    private val selectIcon = intArrayOf(
        R.drawable.bottom_icon_02, R.drawable.bottom_icon_04, R.drawable.bottom_icon_06,
        R.drawable.bottom_icon_08, R.drawable.bottom_icon_10
    )

    /**
     * Index i here must match index i of tabText, normalIcon and selectIcon, which all hold five
     * entries.
     */
    private val fragments: MutableList<Fragment> = ArrayList()

    override fun initView(savedInstanceState: Bundle?) {
        mHomeFragment = HomeFragment.getInstance()
        mExtensionFragment = ExtensionFragment.getInstance()
        mSourceFragment = SourceFragment.getInstance()
        mStoreFragment = StoreFragment.getInstance()
        mMineFragment = MineFragment.getInstance()

        // The insertion order sets the tab order, and it has to finish before initNavbar, which
        // passes this list to fragmentList.
        fragments.add(mHomeFragment)
        fragments.add(mExtensionFragment)
        fragments.add(mSourceFragment)
        fragments.add(mStoreFragment)
        fragments.add(mMineFragment)

        initNavbar()

    }

    override fun initData(bundle: Bundle?) {
        // The values read here are thrown away, so these reads run only for their getters, and
        // they run off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            Common.setCommonHashMap()
            Common.jsonCity
            Common.jsonCity_
            Common.jsonCity__
            Common.jsonCity___
            Common.jsonCityCloud
        }

        // loginChat returns at once when the stored user name is empty.
        loginChat()
        if (ObjectUtils.isNotEmpty(userId)) {
            JPushSetUtil.getInstance().setAlias("user$userId")
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun recheckPermissions() {
        // The request runs on the main dispatcher, and any exception is caught and ignored so a
        // failed request cannot crash the activity.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                requestPermissionsForResult(this@MainActivity, *Common.permissionsNecessary)
            } catch (e: java.lang.Exception) {
                // 权限请求失败时忽略
            }
        }
    }

    fun initNavbar() {
        navigationBar
            .defaultSetting()  //执行默认配置
            .titleItems(tabText)  //tab文字
            .normalIconItems(normalIcon)   //未选中状态的图标
            .selectIconItems(selectIcon)   //选中状态的图标
            .fragmentList(fragments)   //fragment数组
            .fragmentManager(supportFragmentManager)   //用于切换并管理fragment
            .iconSize(21) //icon大小
            .tabTextSize(13) //tab字体大小
            .tabTextTop(0)//tab字体距离icon 的 margin
            .normalTextColor(Color.parseColor("#747474")) //未选中字体颜色
            .selectTextColor(Color.parseColor("#1B8BFB")) //选中字体颜色
            .scaleType(ImageView.ScaleType.CENTER_INSIDE)  //icon的ScaleType属性
            .navigationBackground(Color.parseColor("#ffffff"))  //底部背景
            .smoothScroll(false)
            .canScroll(false)
            .navigationHeight(50)//底部导航栏高度
            .lineColor(Color.parseColor("#efefef"))  //tab上面的线的颜色
            .hasPadding(true)
            .textSizeType(1)
            .setOnTabLoadListener {
                //tab加载成功event
            }
            .setOnTabClickListener(object : EasyNavigationBar.OnTabClickListener {
                // Positions 0 and 4 apply colorTheme (R.color.tou_ming from getColorTheme), while
                // the other three use theme id 0. setImmersionBar then reapplies the status bar
                // with the new theme.
                override fun onTabSelectEvent(view: View, position: Int): Boolean {
                    itemPosition = position
                    if (position == 0 || position == 4) {
                        setThemeId(colorTheme)
                        setImmersionBar()
                    } else {
                        setThemeId(0)
                        setImmersionBar()
                    }
                    return false
                }

                override fun onTabReSelectEvent(view: View, position: Int): Boolean {
                    return false
                }
            })
            .setOnCenterTabClickListener {
                false
            }
            .build()
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }


    override fun hideKeyboard() {
        // Shows the bar again and gives the pager a bottom margin of navigationHeight plus
        // lineHeight, truncated to Int, so the content ends above the bar. The new params replace
        // the old ones entirely.
        navigationBar.contentView.getChildAt(1).visibility = View.VISIBLE
        val rlParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        rlParams.setMargins(
            0, 0, 0,
            (navigationBar.navigationHeight + navigationBar.lineHeight).toInt()
        )
        navigationBar.viewPager.layoutParams = rlParams
    }

    override fun showKeyboard() {
        // Hides the bar and sets the bottom margin to zero, so the pager reaches the bottom of the
        // screen while the keyboard is up.
        navigationBar.contentView.getChildAt(1).visibility = View.GONE
        val rlParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        rlParams.setMargins(
            0, 0, 0,
            0
        )
        navigationBar.viewPager.layoutParams = rlParams
    }

    override fun getColorTheme(): Int? {
        return R.color.tou_ming
    }

    override fun useEventBus(): Boolean {
        return true
    }

    protected override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: TokenFailureEvent) {
        // Acts only while Common.token is not empty. It logs out of chat, removes the stored
        // "token", opens LoginActivity and finishes this activity.
        if (ObjectUtils.isNotEmpty(Common.token)) {
            JMessageClient.logout()
            SPUtils.clearPreference("token")
            startActivity(LoginActivity::class.java)
            finish()
        }
    }

    private fun loginChat() {
        if (ObjectUtils.isEmpty(userName)) return
        JMessageClient.login(userName, pwd,
            object : BasicCallback() {
                override fun gotResult(responseCode: Int, responseMessage: String) {
                    // A response code of 0 means success. A local UserEntry for this name and
                    // appKey is saved only if none exists yet, so repeated logins do not add
                    // duplicates. The userName used here is the one from the account info, not the
                    // stored preference.
                    if (responseCode == 0) {
                        val uInfo = JMessageClient.getMyInfo()
                        val userName = uInfo.userName
                        val appKey = uInfo.appKey
                        val user = UserEntry.getUser(userName, appKey)
                        if (user == null) {
                            val newUser = UserEntry(userName, appKey)
                            newUser.save()
                        }
                    }
                }
            })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the ACTION_DOWN of the back key is handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // On the first press the user sees a toast and the event is consumed. A Timer clears
            // the flag after 2000 ms.
            if (!mBackKeyPressed) {
                ToastUtils.showShort("再按一次退出程序")
                mBackKeyPressed = true
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        mBackKeyPressed = false
                    }
                }, 2000)
                return true
            } else { // 退出程序
                // After App.removeAllActivity, the event still goes on to super.onKeyDown.
                App.removeAllActivity()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
