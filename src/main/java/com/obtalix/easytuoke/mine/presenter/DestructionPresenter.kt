/*
 * Requests account destruction on behalf of SettingsActivity: MineModel.getDestructionAcount takes
 * no params, a success runs the activity's destructionAcountSuccess, and a failure only shows the
 * message as a toast.
 */
package com.obtalix.easytuoke.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.mine.model.MineModel
import com.obtalix.easytuoke.mine.setting.SettingsActivity

/**
 * The presenter is typed to SettingsActivity, so the settings screen receives the result.
 */
class DestructionPresenter : BasePresenter<SettingsActivity, MineModel>() {
    fun destructionAcount() {
        getModel()
            .getDestructionAcount()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    view.destructionAcountSuccess()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
