/*
 * Fetches the InvitePicturBean for MineRecommendActivity. MineModel.getTeamInvite takes no
 * parameters, and the reply passes NetTransformer and bindUntilOnDestroyEvent. The bean then goes
 * to the activity's getTeamInvite, while a failure only shows its message as a short toast.
 */
package com.obtalix.easytuoke.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.InvitePicturBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.mine.invite.MineRecommendActivity
import com.obtalix.easytuoke.mine.model.MineModel

class MineRecommendPresenter : BasePresenter<MineRecommendActivity, MineModel>() {
    fun getTeamInvite() {
        getModel()
            .getTeamInvite()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<InvitePicturBean>() {
                override fun onSuccess(result: InvitePicturBean) {
                    view.getTeamInvite(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
