/*
 * Shows the review result of a store-opening application. initData asks OpenShopAuditPresenter for
 * the application status, and getMallApply takes the resulting ShopApplyStatusBean to fill in the
 * icon, status texts, store name and phone. A rejected application also shows its reason and a
 * resubmit button that reopens MineApplyOpenShopActivity.
 */
package com.obtalix.easytuoke.mine.openStore

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.ShopApplyStatusBean
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.openStore.presenter.OpenShopAuditPresenter
import kotlinx.android.synthetic.main.activity_mine_open_shop_audit.*

//开店结果
class MineOpenShopAuditActivity : BaseMvpActivity<OpenShopAuditPresenter>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_mine_open_shop_audit
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter.getMallApply()
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun addListener() {

        rxTitle.setLeftFinish(this)
        auditStatusResubmit.let {
            // Uses the same 1000 ms repeat-click filter as the open-shop screen; an accepted click
            // opens the application form and finishes this result screen, so back does not return
            // to it.
            it.setOnClickListener { _ ->
                val currentTimeMillis = System.currentTimeMillis()
                //1000ms 内的重复点击不响应，Checkable 控件除外
                if (currentTimeMillis - it.getLastClickTime() > 1000L || it is Checkable) {
                    it.setLastClickTime(currentTimeMillis)
                    startActivity(MineApplyOpenShopActivity::class.java)
                    finish()
                }
            }
        }
    }

    // Creates the presenter and attaches this activity as its view.
    override fun getP(): OpenShopAuditPresenter = OpenShopAuditPresenter().also {
        it.setView(this)
    }

    fun getMallApply(result: ShopApplyStatusBean) {
        // Nothing changes on screen when auth is null or its status is not one of wait, reject or
        // pass.
        result.auth?.let {
            when (it.status) {
                "wait" -> {
                    GlideUtil.load(this,R.drawable.my_shop_08,auditStatusIv)
                    auditStatusTv.text = "正在审核中"
                    auditShopName.text = it.store_name
                    auditShopPhone.text = it.mobile
                    auditStatusTTv.text = "审核中"
                }
                "reject" -> {
                    GlideUtil.load(this,R.drawable.my_shop_10,auditStatusIv)
                    auditStatusTv.text = "审核未通过"
                    auditShopName.text = it.store_name
                    auditShopPhone.text = it.mobile
                    auditStatusTTv.text = "审核未通过；"

                    // Only the reject case reveals the resubmit button and the reason text; the
                    // other cases leave their visibility as the layout sets it.
                    auditStatusResubmit.visibility = View.VISIBLE
                    auditStatusCause.visibility = View.VISIBLE

                    auditStatusCause.text = it.message
                }
                "pass" -> {
                    GlideUtil.load(this,R.drawable.my_shop_09,auditStatusIv)
                    auditStatusTv.text = "审核已通过"
                    auditShopName.text = it.store_name
                    auditShopPhone.text = it.mobile
                    auditStatusTTv.text = "已通过"
                }
            }
        }
    }
}
