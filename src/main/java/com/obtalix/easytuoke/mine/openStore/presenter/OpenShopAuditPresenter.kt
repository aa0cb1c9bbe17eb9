/*
 * Presenter for the store audit screen, with a single call. It fetches the current application
 * status through OpenShopModel, passes the unwrapped ShopApplyStatusBean to getMallApply on
 * MineOpenShopAuditActivity, and on failure only shows a toast.
 */
package com.obtalix.easytuoke.mine.openStore.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.ShopApplyStatusBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.mine.openStore.MineOpenShopAuditActivity
import com.obtalix.easytuoke.mine.openStore.model.OpenShopModel

//商店审核
class OpenShopAuditPresenter : BasePresenter<MineOpenShopAuditActivity, OpenShopModel>() {


    fun getMallApply() {
        // The subscription is bound with bindUntilOnDestroyEvent, and model!! throws if the model
        // is still null.
        model!!.getMallApply()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<ShopApplyStatusBean>() {
                override fun onSuccess(result: ShopApplyStatusBean) {
                    view.getMallApply(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }


}
