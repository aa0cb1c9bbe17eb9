/*
 * Shows the user's invite code and lets them copy it, open a share popup or go to their invite
 * records. initData binds three debounced click handlers, then asks the presenter for the invite
 * data. The presenter answers through getTeamInvite, which fills the two fields that the copy and
 * share handlers read. Until that reply arrives, copy puts an empty string on the clipboard and
 * share does nothing.
 */
package com.obtalix.easytuoke.mine.invite

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.InvitePicturBean
import com.gartetix.lib_base.utils.lastClickTime
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.view.TitleView
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.presenter.MineRecommendPresenter
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MineRecommendActivity : BaseMvpActivity<MineRecommendPresenter>() {

    //邀请图片
    var invitePicturBean: InvitePicturBean? = null

    //本人邀请码
    var inviteCode: String = ""

    override fun initView(savedInstanceState: Bundle?) {

    }

    /**
     * 处理业务请求数据
     */
    override fun initData(bundle: Bundle?) {


        (findViewById<View>(R.id.copyInvitationCode) as TextView).setSingleClickListener {
            //复制邀请码
            ClipboardUtils.copyText("Label",inviteCode)
            ToastUtils.showShort("复制成功")
        }
        //好友扫码分享
        (findViewById<View>(R.id.friendsShare) as TextView).setSingleClickListener {
            // The images and qrcode passed to the popup come from this stored bean, so a null bean
            // skips the whole block.
            invitePicturBean?.apply {
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        //文件读写权限
                        requestPermissionsForResult(this@MineRecommendActivity,*Common.permissions_1)

                         XPopup.Builder(this@MineRecommendActivity.mContext).isDestroyOnDismiss(true)
                             .asCustom(mContext?.let { InvitedPopup(it,images,qrcode) })
                             .show()
                    }catch (e:Exception){
                        ToastUtils.showShort("请同意读写存储权限")
                    }

                }


            }
        }

        //邀请记录
        (findViewById<View>(R.id.invitedRecord) as TextView).setSingleClickListener {
            //跳邀请记录
            startActivity(InvitedRecordActivity::class.java)
        }



        //我的邀请
        getPresenter().getTeamInvite()
    }

    /**
     * 防止重复点击：两次点击间隔超过 1000 毫秒才响应，Checkable 控件不受限制
     */
    private inline fun View.setSingleClickListener(crossinline block: () -> Unit) {
        val clickView = this
        clickView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // lastClickTime changes only on accepted clicks, so the gap is measured from the last
            // click that ran: after a click at 5000 ms, clicks at 5800 and 6000 are ignored and
            // one at 6001 runs.
            if (currentTimeMillis - clickView.lastClickTime > 1000L || clickView is Checkable) {
                clickView.lastClickTime = currentTimeMillis
                block()
            }
        }
    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)
    }


    /**
     * 好友邀请信息数据返回
     */
    fun  getTeamInvite(result  : InvitePicturBean){
        // Both fields are read later by the click handlers, so this reply must arrive before share
        // or copy can do anything useful.
        invitePicturBean = result
         inviteCode = result.code
        (findViewById<View>(R.id.myInvitationCode) as TextView).text = "我的邀请码 "+inviteCode
    }







    override  fun getP(): MineRecommendPresenter {
        var presenter: MineRecommendPresenter = MineRecommendPresenter()
        presenter.setView(this)
        return presenter
    }


    override  fun getLayoutId(): Int {
        return R.layout.activity_mine_recommend
    }
}
