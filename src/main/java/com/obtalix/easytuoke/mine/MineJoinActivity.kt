/*
 * Shows the join page and collects a phone number, a name and a WeChat ID. On start it asks the
 * presenter for the page content, and getCenterJoin fills in the banner and notice. Submitting
 * checks the three fields and passes them as a map to presenter.postCenterJoin. postCenterJoin
 * then moves to the success screen.
 */
package com.obtalix.easytuoke.mine

import android.os.Bundle
import android.widget.Checkable
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.CenterJoinBean
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.lastClickTime
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.presenter.MineJoinPresenter
import kotlinx.android.synthetic.main.activity_mine_join.*

class MineJoinActivity : BaseMvpActivity<MineJoinPresenter>() {
    override fun getP(): MineJoinPresenter {
        return MineJoinPresenter().apply {
            this.setView(this@MineJoinActivity)
        }
    }

    override fun initData(bundle: Bundle?) {
        presenter.getCenterJoin()
    }
    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun addListener() {
        //标题返回
        rxTitle.setLeftFinish(this)
        submitTv.setOnClickListener {
            // ignore repeated clicks within one second
            val currentTimeMillis = System.currentTimeMillis()
            // The check uses strict greater-than, so taps at 0 and 600 ms submit once, and taps at
            // 0 and 1200 ms submit twice. If submitTv implements Checkable, the time check is
            // skipped and every tap passes.
            if (currentTimeMillis - submitTv.lastClickTime > 1000L || submitTv is Checkable) {
                // The timestamp is saved before validation, so a tap rejected for an empty field
                // still starts a new one-second window.
                submitTv.lastClickTime = currentTimeMillis
                val phone = mineJoinPhone.text.toString()
                val name = mineJoinName.text.toString()
                val wxCode = mineJoinWXId.text.toString()
                // Fields are checked in the order phone, name, WeChat. The first empty field shows
                // its own prompt, and the tap ends without a request.
                if (ObjectUtils.isEmpty(phone)){
                    ToastUtils.showShort("请输入联系电话")
                    return@setOnClickListener
                }
                if (ObjectUtils.isEmpty(name)){
                    ToastUtils.showShort("请输入您的真实姓名")
                    return@setOnClickListener
                }
                if (ObjectUtils.isEmpty(wxCode)){
                    ToastUtils.showShort("请输入您的微信号")
                    return@setOnClickListener
                }
                val map=HashMap<String,Any>()
                map["mobile"]=phone
                map["name"]=name
                map["wechat"]=wxCode
                presenter.postCenterJoin(map)
            }
        }
    }


    // Opens the success screen and finishes this one, so leaving the success screen does not
    // return to the filled form.
    fun postCenterJoin() {
        startActivity(MineSubmitJoinSuccessActivity::class.java)
        finish()
    }

    // result.notice is read without a null check, and the banner image is loaded through GlideUtil
    // into the banner view.
    fun getCenterJoin(result: CenterJoinBean) {
        GlideUtil.load(mContext,result.banner,banner)
        titleTv.text = result.notice.title
        contentTv.text = result.notice.content
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_join
    }
}
