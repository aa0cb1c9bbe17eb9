/*
 * Menu screen with two entries: system messages opens MsgSystemActivity, and chat opens
 * MainChatActivity. Both click handlers use the same guard. It keeps the last accepted click time
 * on the view itself through lastClickTime, and it lets a Checkable view through every time.
 */
package com.obtalix.easytuoke.mine.msg

import android.os.Bundle
import android.widget.Checkable
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.utils.lastClickTime
import com.obtalix.easytuoke.R
import jiguang.chat.activity.MainChatActivity
import kotlinx.android.synthetic.main.activity_msg_type.*

class MsgTypeActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_msg_type
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        // Ignore repeated clicks within 1000 ms
        systemLayout.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: clicks at 5000 and 5600 ms open one screen, since 600 is not over 1000. A
            // click at 6100 ms passes, measured from 5000, because the rejected click stored no
            // time.
            if (currentTimeMillis - systemLayout.lastClickTime > 1000L || systemLayout is Checkable) {
                systemLayout.lastClickTime = currentTimeMillis
                startActivity(MsgSystemActivity::class.java)
            }
        }
        chatLayout.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - chatLayout.lastClickTime > 1000L || chatLayout is Checkable) {
                chatLayout.lastClickTime = currentTimeMillis
                startActivity(MainChatActivity::class.java)
            }
        }
    }


}
