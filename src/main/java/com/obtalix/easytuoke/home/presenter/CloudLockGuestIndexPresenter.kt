/*
 * Loads the tag index for CloudLockGuestActivity. getLockCustomerIndex calls HomeModel with no
 * parameters and applies NetTransformer and then bindUntilOnDestroyEvent. It hands the whole
 * LockCustomerIndexBean to the activity, and on failure only a short toast with the message is
 * shown and the view is not called.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.LockCustomerIndexBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.home.CloudLockGuestActivity
import com.obtalix.easytuoke.home.model.HomeModel

/**
 *    desc   : 云锁客标签P
 */

class CloudLockGuestIndexPresenter : BasePresenter<CloudLockGuestActivity, HomeModel>() {

    //获取标签列表
    fun getLockCustomerIndex() {
        model!!.getLockCustomerIndex()
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<LockCustomerIndexBean>() {
                    override fun onSuccess(result: LockCustomerIndexBean) {
                        view!!.getLockCustomerIndex(result)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }
}
