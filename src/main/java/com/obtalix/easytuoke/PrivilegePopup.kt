/*
 * Shows a confirm dialog telling the user the feature is for VIP users only. It is limited to the
 * screen width minus 80dp and is destroyed when dismissed. The confirm button opens the VIP page,
 * and cancel does nothing.
 */
package com.obtalix.easytuoke

import android.content.Context

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.gartetix.lib_base.base.BaseActivity
import com.lxj.xpopup.XPopup

class PrivilegePopup {
    companion object {
        fun hintPrivilege(mContext: Context) {
            XPopup.Builder(mContext)
                .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80f))
                .isDestroyOnDismiss(true)
                .asConfirm(
                    "提示", "抱歉，当前功能只针对VIP用户开放，请开通VIP后再试", "确定", "现在开通",
                    {
                        // mContext must be a BaseActivity, or this cast throws when the confirm
                        // button is tapped.
                        ActivityUtil.startActivity(mContext as BaseActivity, "native", "vip/index")
                    },
                    {

                    }, false
                )
                .show()
        }
    }
}
