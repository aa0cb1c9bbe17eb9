/*
 * Handles the join data on MineJoinActivity: getCenterJoin reads the CenterJoinBean for the
 * activity, and postCenterJoin submits the caller's params map through MineModel. Both requests
 * pass NetTransformer and lifecycle binding, and a failure only shows a toast.
 */
package com.obtalix.easytuoke.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.CenterJoinBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.mine.MineJoinActivity
import com.obtalix.easytuoke.mine.model.MineModel

class MineJoinPresenter : BasePresenter<MineJoinActivity, MineModel>() {
    fun postCenterJoin(params: Map<String, Any>) {
        getModel()
            .postCenterJoin(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                // The Boolean result is not passed on, because the view's postCenterJoin takes no
                // arguments.
                override fun onSuccess(result: Boolean) {
                    view.postCenterJoin()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * No parameters are sent; the full bean goes to the activity's getCenterJoin.
     */
    fun getCenterJoin() {
        getModel()
            .getCenterJoin()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<CenterJoinBean>() {
                override fun onSuccess(result: CenterJoinBean) {
                    view.getCenterJoin(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }
}
