/*
 * Shows a confirmation after an order is placed; both the title's left action and the
 * return-to-store button just close it.
 */
package com.obtalix.easytuoke.mine.store

import android.os.Bundle

import com.gartetix.lib_base.base.BaseActivity
import com.obtalix.easytuoke.R
import kotlinx.android.synthetic.main.activity_mine_store_submit_order_success.*

/**
 * 提交订单成功
 */
class MineStoreSubmitOrderSuccessActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_mine_store_submit_order_success

    override fun initData(bundle: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        //返回商城
        goBackStore.setOnClickListener {
            // The submit screen finished itself before opening this one, so closing does not go
            // back to it.
            finish()
        }
    }
}
