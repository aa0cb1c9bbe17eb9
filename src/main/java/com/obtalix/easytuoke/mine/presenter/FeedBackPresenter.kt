/*
 * Submits user feedback from FeedBackActivity: the params map is forwarded unchanged to
 * MineModel.setFeedBack, a success triggers getFeedBackSuccess on the activity with no data, and a
 * failure shows the message as a short toast.
 */
package com.obtalix.easytuoke.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.mine.model.MineModel
import com.obtalix.easytuoke.mine.setting.FeedBackActivity

class FeedBackPresenter : BasePresenter<FeedBackActivity, MineModel>() {
    fun setFeedBack(params: Map<String, Any>) {
        getModel()
            .setFeedBack(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                // getFeedBackSuccess takes no arguments, so the Boolean result is not forwarded.
                override fun onSuccess(result: Boolean) {
                    view.getFeedBackSuccess()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
