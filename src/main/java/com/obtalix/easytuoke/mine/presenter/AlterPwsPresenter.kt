/*
 * Submits a password change for AlterPwdActivity: the params map goes to MineModel.setPassWd, and
 * the reply reaches either the activity's success callback or a short toast of the failure
 * message.
 */
package com.obtalix.easytuoke.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.mine.model.MineModel
import com.obtalix.easytuoke.mine.setting.AlterPwdActivity

class AlterPwsPresenter : BasePresenter<AlterPwdActivity, MineModel>() {
    fun setPassWd(params: Map<String, Any>) {
        // bindUntilOnDestroyEvent is composed last, so its lifecycle binding wraps the stream
        // after NetTransformer has been applied.
        getModel()
            .setPassWd(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    view.getAlterPwdSuccess()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
