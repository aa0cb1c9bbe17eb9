/*
 * Shows a confirmation after a join application is submitted. It loads no data, and both the
 * title's back control and the confirm button close the screen.
 */
package com.obtalix.easytuoke.mine

import android.os.Bundle
import com.gartetix.lib_base.base.BaseActivity
import com.obtalix.easytuoke.R
import kotlinx.android.synthetic.main.activity_mine_submit_join_success.*

class MineSubmitJoinSuccessActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_mine_submit_join_success
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun addListener() {
        //标题返回
        rxTitle.setLeftFinish(this)
        confirmTv.setOnClickListener {
            finish()
        }
    }
}
