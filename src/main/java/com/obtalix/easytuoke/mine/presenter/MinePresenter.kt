/*
 * Feeds MineFragment with two requests to MineModel. personalCenter loads the MineBean and passes
 * through the fragment's refresh transformer, while getMallApply fetches the shop application
 * status. Each request ends in a fragment callback or in a short toast of the failure message.
 */
package com.obtalix.easytuoke.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.MineBean
import com.gartetix.lib_base.bean.ShopApplyStatusBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.mine.MineFragment
import com.obtalix.easytuoke.mine.model.MineModel

class MinePresenter : BasePresenter<MineFragment, MineModel>() {
    fun personalCenter() {
        // Only the refresh transformer is composed here; unlike the list presenters, no
        // status-view transformer is used.
        getModel()
            .personalCenter()
            .compose(NetTransformer())
            .compose(view.smartRefreshTransformer)
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MineBean>() {
                override fun onSuccess(result: MineBean) {
                    view.getCenterIndex(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**店家入驻申请状态*/
    fun getMallApply() {
        // Takes no params and is not tied to the refresh transformer.
        getModel()
            .getMallApply()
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
