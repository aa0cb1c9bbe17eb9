/*
 * Settings screen that wires each row to navigation, cache clearing, legal web pages, logout or
 * account deletion. Account deletion goes through a confirm dialog that calls the presenter's
 * destructionAcount, and destructionAcountSuccess then does the logout steps. Logout and that
 * success handler share one sequence: chat logout, drop the stored token, open the login screen,
 * finish this activity.
 */
package com.obtalix.easytuoke.mine.setting

import android.os.Bundle

import cn.jpush.im.android.api.JMessageClient

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.App
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.utils.CleanDataUtils
import com.gartetix.lib_base.utils.SPUtils
import com.gartetix.lib_base.utils.singleClick
import com.obtalix.easytuoke.ActivityUtil
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.login.LoginActivity
import com.obtalix.easytuoke.mine.presenter.DestructionPresenter
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_mine_setting.*

class SettingsActivity : BaseMvpActivity<DestructionPresenter>() {


    // Binds the new presenter to this activity so its view callbacks can reach this screen.
    override fun getP(): DestructionPresenter {
        return DestructionPresenter().apply { setView(this@SettingsActivity) }
    }

    // Backed by the stored preference under key "userId", with an empty string when nothing is
    // stored.
    var userId: String by SPUtils("userId", "")

    override fun getLayoutId(): Int = R.layout.activity_mine_setting
    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData(bundle: Bundle?) {
        // The size text is computed once per initData, so it is not refreshed while the screen
        // stays open.
        val cacheSize = CleanDataUtils.getTotalCacheSize(App.context)
        clearCacheTv.text = cacheSize

    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        personalData.singleClick {
            startActivity(PersonalActivity::class.java)
        }
        changePassword.singleClick {
            startActivity(AlterPwdActivity::class.java)
        }
        clearCache.singleClick {
            CleanDataUtils.clearAllCache(App.context)
            // Shows a fixed zero label instead of measuring the cache again.
            clearCacheTv.text = "0.00MB"
            ToastUtils.showShort("缓存清除成功")
        }
        unbindDevice.singleClick {
            ToastUtils.showShort("解绑设备")
        }
        feedback.singleClick {
            startActivity(FeedBackActivity::class.java)
        }
        // Assumes mContext is a BaseActivity; the page title comes from the row's own label text.
        user_agreement_ll.singleClick { ActivityUtil.startActivity(mContext as BaseActivity,"web", "https://service.example/api/index/agreement",user_agreement.text.toString()) }
        privacy_agreement_ll.singleClick { ActivityUtil.startActivity(mContext as BaseActivity,"web", "https://service.example/api/index/privacy",privacy_agreement.text.toString()) }
        logoff_ll.singleClick {
            // Width is the screen minus 100dp, e.g. 1080px at density 3 gives 780px; only the
            // confirm button sends the request.
            XPopup.Builder(mContext)
                    .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
                    .isDestroyOnDismiss(true)
                    .asConfirm("提示", "账号注销后，该账号下的所有信息将无法恢复，是否确定注销账号？",
                            "取消", "确定",{
                            this@SettingsActivity.presenter.destructionAcount()
                            }, null, false)
                    .show()


        }

        logOut.singleClick {
            JMessageClient.logout()
            // Removes the token before leaving, and finish keeps settings out of the back stack.
            SPUtils.clearPreference("token")
            startActivity(LoginActivity::class.java)
            finish()
        }
    }

    // Same steps as logout, with the toast shown after finish.
    fun destructionAcountSuccess(){
        JMessageClient.logout()
        SPUtils.clearPreference("token")
        startActivity(LoginActivity::class.java)
        finish()
        ToastUtils.showShort("账号已注销")

    }

}
