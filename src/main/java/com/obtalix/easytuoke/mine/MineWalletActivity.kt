/*
 * Displays the wallet layout. It loads no data and has no listeners except the title's back
 * control, which closes the screen.
 */
package com.obtalix.easytuoke.mine

import android.os.Bundle
import com.gartetix.lib_base.base.BaseActivity
import com.obtalix.easytuoke.R
import kotlinx.android.synthetic.main.activity_mine_wallet.*

class MineWalletActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_mine_wallet
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun addListener() {
        //标题返回
        rxTitle.setLeftFinish(this)
    }
}
